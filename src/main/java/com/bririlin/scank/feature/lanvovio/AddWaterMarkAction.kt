package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Opens the host's watermark page and keeps each watermarked image as an edit of its item. */
class AddWaterMarkAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        store.applyEditedImages(LanvoVioHelper.openAddWaterMarkPage(store.state.value))
    }
}
