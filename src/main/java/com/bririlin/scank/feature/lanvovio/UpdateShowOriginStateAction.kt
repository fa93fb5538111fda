/*
 * Middleware that flips the show-original flag, pushes the new value into a copy of every item
 * state, and dispatches both together; it then runs wipe-write for the focused item and logs the
 * click on the IO dispatcher.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import com.bririlin.scank.feature.lanvovio.helper.ImageWipeWriteHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateShowOriginStateAction : Middleware<LanvoVioState> {
  override suspend fun call(store: Store<LanvoVioState>) {
    val state = store.stateFlow().value
    val showOriginImage = !state.showOriginImage
    // Updates a copy of each item rather than the item object held by the previous state.
    val itemStateMap =
      state.itemStateMap.mapValues { (_, value) ->
        value.copy().apply { updateItemShowOriginState(showOriginImage) }
      }
    store.dispatch(
      UpdateLanvoVioStateReducer(showOriginImage = showOriginImage, itemStateMap = itemStateMap)
    )
    val currentFocusedItemIndex = state.focusIndex
    ImageWipeWriteHelper.tryExecuteWipeWrite(currentFocusedItemIndex)
    withContext(Dispatchers.IO) { LanvoVioStatHelper.statOriginalPicClick() }
  }
}
