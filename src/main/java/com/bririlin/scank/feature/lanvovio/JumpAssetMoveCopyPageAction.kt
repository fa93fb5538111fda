package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * Opens the host's page that copies ([isCopy]) or moves the asset into a folder of [tabSource],
 * starting in the folder [dirId] (the one the user is in).
 */
class JumpAssetMoveCopyPageAction(
    private val tabSource: String,
    private val isCopy: Boolean,
    private val dirId: String?,
) : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        LanvoVioHelper.openAssetMoveCopyPage(store.state.value.assetInfo, tabSource, isCopy, dirId)
    }
}
