package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/** Switches the images between the one-page view and the grid. */
class ChangeImageShowStyle : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState =
        state.copy(imageShowStyle = if (state.imageShowStyle == ImageStyle.GRID) ImageStyle.NORMAL else ImageStyle.GRID)
}
