package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction

/** Marks whether a wipe-write task for the item is queued or running. */
internal class UpdateItemWipeLoadingAction(
    private val itemId: ItemId,
    private val loading: Boolean,
) : ReducerAction<LanvoVioState> {

    override fun reducer(state: LanvoVioState): LanvoVioState {
        val item = state.itemStateMap[itemId] ?: return state
        return state.copy(itemStateMap = state.itemStateMap + (itemId to item.copy(showWipeWriteLoading = loading)))
    }
}
