package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/** Switches the images between their own order and the reverse order. */
class ChangeReverseOrderModeAction : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState =
        state.copy(reverseOrderMode = !state.reverseOrderMode)
}
