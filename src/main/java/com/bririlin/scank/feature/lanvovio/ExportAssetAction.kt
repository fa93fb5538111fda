package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * Opens the host's export page with the asset's images as they are shown (original or edited),
 * each as its path and url.
 */
class ExportAssetAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        val images = state.itemIdList.mapNotNull { state.itemStateMap[it] }.map { item ->
            mapOf<String, Any>(
                "path" to item.getShowImagePath(state.showOriginImage).orEmpty(),
                "url" to item.getShowImageUrl(state.showOriginImage).orEmpty()
            )
        }
        if (images.isEmpty()) return
        LanvoVioHelper.openExportPage(images, state.assetInfo, state.showOriginImage)
    }
}
