package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Asks the page to show its "more" dialog (state.showMoreDialog) and records the click. */
class MoreClickAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        store.dispatch(UpdateLanvoVioStateReducer(showMoreDialog = true))
        withContext(Dispatchers.IO) { LanvoVioStatHelper.statMoreClick() }
    }
}
