package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/** Switches between the paged view and the read mode (all images in one vertical list). */
class UpdateReadModeAction : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState = state.copy(isReadMode = !state.isReadMode)
}
