package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Sends the asset to the PC through the host, named by its fid and file name. */
class SendToPcAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        LanvoVioHelper.sendToPc(mapOf("fid" to state.assetInfo?.fid, "fileName" to state.fileName))
    }
}
