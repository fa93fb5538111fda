package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Opens the host's sign and seal page and keeps each signed image as an edit of its item. */
class SignSealAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        store.applyEditedImages(LanvoVioHelper.openSignSealPage(store.state.value))
    }
}
