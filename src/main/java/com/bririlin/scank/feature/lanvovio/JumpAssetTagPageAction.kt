/*
 * Forwards the asset held in the page state to the host's tag page, reading the store's state
 * without changing it.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Opens the host's tag page of the asset. */
class JumpAssetTagPageAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        LanvoVioHelper.openAssetTagPage(store.state.value.assetInfo)
    }
}
