package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/** Holds ([compare] true) or releases the focused image's compare with its unedited image. */
class UpdateItemCompareStateAction(private val compare: Boolean) : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState {
        val itemId = state.itemIdList.getOrNull(state.focusIndex) ?: return state
        val item = state.itemStateMap[itemId] ?: return state
        return state.copy(itemStateMap = state.itemStateMap + (itemId to item.copy(compareOrigin = compare)))
    }
}
