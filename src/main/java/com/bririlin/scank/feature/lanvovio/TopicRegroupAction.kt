package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * 题目重组: opens the host's question regroup page on the asset's images as shown, as (cache id,
 * url) pairs in page order, starting at the focused one. Images without a local path pass an
 * empty cache id.
 */
class TopicRegroupAction : ActionMiddleware<LanvoVioState> {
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
        LanvoVioHelper.openTopicRegroupPage(images, state.focusIndex, state.assetInfo)
    }
}
