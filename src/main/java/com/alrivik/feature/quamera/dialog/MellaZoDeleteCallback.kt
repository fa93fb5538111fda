/*
 * Handles a feature action by setting the item's id as the view model's size id, then refreshing
 * the function list.
 */
package com.alrivik.feature.quamera.dialog

import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureCallback
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class MellaZoDeleteCallback(
    private val viewModel: MellaZoPanelViewModel,
) : MellaZoFeatureCallback {
    override fun onFeatureAction(data: MellaZoFeatureData, subFunction: Int) {
        viewModel.setSizeId(data.id)
        // Runs after setSizeId, so the refresh happens with the new id already set.
        viewModel.refreshFuncList()
    }
}
