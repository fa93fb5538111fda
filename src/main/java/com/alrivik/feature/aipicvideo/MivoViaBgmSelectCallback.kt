/*
 * Handles a background-music pick from the feature list: the chosen id is saved under a fixed key,
 * applied to the panel view model, and then the function list is refreshed.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData
import fv2.KeyValueStore

class MivoViaBgmSelectCallback(
    private val viewModel: MivoViaPanelViewModel
) : MellaZoFeatureListener {
    override fun onFeatureSelected(
        data: MellaZoFeatureData,
        fromWhere: Int
    ) {
        KeyValueStore.putString("ai_video_auto_bgm_id", data.id)
        viewModel.setBgmId(data.id)
        viewModel.refreshFuncList()
    }

}
