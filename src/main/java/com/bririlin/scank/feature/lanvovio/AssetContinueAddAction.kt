package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * Lets the host add more pictures to the asset: it gets the asset, how many images it has, the
 * highest order among its pictures (new ones go after it) and the folder type.
 */
class AssetContinueAddAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        val asset = state.assetInfo
        LanvoVioHelper.addAssetExtraPic(
            asset,
            state.itemIdList.size,
            asset?.subPicList?.maxOfOrNull { it.order } ?: 0,
            state.folderType
        )
    }
}
