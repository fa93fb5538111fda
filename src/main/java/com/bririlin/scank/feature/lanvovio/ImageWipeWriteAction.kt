package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.ImageWipeWriteHelper
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * Switches wipe-write (erase handwriting) on or off for every image of the asset. Switching it on
 * stays behind the host's purchase check: only when the user holds the right afterwards is it
 * turned on, and the wipe then runs starting at the focused image. Switching it off needs no check.
 */
class ImageWipeWriteAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val useWipeWrite = !store.state.value.useWipeWrite
        if (useWipeWrite && !LanvoVioHelper.tryOpenPurchaseDialog()) {
            return
        }
        store.dispatch(WipeWriteSwitchReducer(useWipeWrite))
        if (useWipeWrite) {
            ImageWipeWriteHelper.tryExecuteWipeWrite(store.state.value.focusIndex)
        }
    }
}

/** Sets wipe-write on the page and on each item (keeping each item's shown side). */
internal class WipeWriteSwitchReducer(private val useWipeWrite: Boolean) : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState {
        val itemStateMap = state.itemStateMap.mapValues { (_, value) ->
            value.copy(useWipeWrite = useWipeWrite).apply { updateItemShowOriginState(state.showOriginImage) }
        }
        val focused = state.itemIdList.getOrNull(state.focusIndex)?.let { itemStateMap[it] }
        return state.copy(
            useWipeWrite = useWipeWrite,
            itemStateMap = itemStateMap,
            canCompare = focused != null &&
                (focused.getUndoStateStack(state.showOriginImage).isNotEmpty() || focused.useWipeWrite),
        )
    }
}
