/*
 * Handles a polish choice by storing the item's id under a fixed key, setting it on the view
 * model, refreshing the function list and recording a stat.
 */
package com.alrivik.feature.quamera.dialog

import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureCallback
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData
import fv2.KeyValueStore

class MellaZoPolishCallback(
    private val viewModel: MellaZoPanelViewModel,
) : MellaZoFeatureCallback {
    /**
     * subFunction is not used; only data.id drives every step.
     */
    override fun onFeatureAction(data: MellaZoFeatureData, subFunction: Int) {
        KeyValueStore.putString("ai_pic_auto_polish_id", data.id)
        viewModel.setPolishId(data.id)
        viewModel.refreshFuncList()
        MellaZoStatHelper.statPolishSelected(true, data.id)
    }
}
