/*
 * Reads the store's current state once and passes one image's local path and url to the host's
 * cloud print page.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Opens the host's cloud print page with the focused image as shown. */
class JumpCloudPrintAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        // A null currentItemState ends the call with nothing opened.
        val item = state.currentItemState ?: return
        LanvoVioHelper.jumpCloudPrintPage(
            item.getShowImagePath(state.showOriginImage),
            item.getShowImageUrl(state.showOriginImage)
        )
    }
}
