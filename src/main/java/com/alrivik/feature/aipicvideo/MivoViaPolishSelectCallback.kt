/*
 * Handles a polish-option pick from the feature list: its id is persisted under a fixed key, set
 * on the panel view model, and the function list is refreshed.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.searchpage.mellazo.MellaZoFeatureListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData
import fv2.KeyValueStore

/**
 * AI视频功能回调类 - 处理特征选择
 */
class MivoViaPolishSelectCallback(
    private val viewModel: MivoViaPanelViewModel
) : MellaZoFeatureListener {
    override fun onFeatureSelected(
        data: MellaZoFeatureData,
        fromWhere: Int
    ) {
        KeyValueStore.putString("ai_video_auto_polish_id", data.id)
        viewModel.setPolishId(data.id)
        viewModel.refreshFuncList()
    }

}
