package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Saves the asset to the cloud drive through the host, named by its fid and file name. */
class SendNetDiskAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        val params = HashMap<String, Any>()
        state.assetInfo?.fid?.let { params["fid"] = it }
        state.fileName?.let { params["file_name"] = it }
        LanvoVioHelper.sendToNetDisk(params)
    }
}
