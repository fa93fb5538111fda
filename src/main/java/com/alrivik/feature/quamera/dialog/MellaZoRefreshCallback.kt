/*
 * Handles a clarity choice by setting the item's id as the view model's clarity id, then
 * refreshing the function list.
 */
package com.alrivik.feature.quamera.dialog

import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureCallback
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class MellaZoRefreshCallback(
    private val viewModel: MellaZoPanelViewModel,
) : MellaZoFeatureCallback {
    override fun onFeatureAction(data: MellaZoFeatureData, subFunction: Int) {
        viewModel.setClarityId(data.id)
        viewModel.refreshFuncList()
    }
}
