package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * Opens the host's page management with the asset's images as shown, as (cache id, url) pairs in
 * page order. Images without a local path pass an empty cache id.
 */
class JumpPageManageAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        val images = state.itemIdList.mapNotNull { state.itemStateMap[it] }.map { item ->
            val path = item.getShowImagePath(state.showOriginImage)
            ErrorHandler(
                if (path.isNullOrEmpty()) "" else LanvoVioHelper.convertCacheId(path),
                item.getShowImageUrl(state.showOriginImage).orEmpty()
            )
        }
        if (images.isEmpty()) return
        LanvoVioHelper.openPageManagePage(images, state.assetInfo)
    }
}
