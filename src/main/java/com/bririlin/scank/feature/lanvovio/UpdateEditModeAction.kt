/*
 * Middleware that puts the screen into edit mode with the normal image style and then records
 * statistics events, adding two more when the asset's tab source is examination_paper.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateEditModeAction : Middleware<LanvoVioState> {
  override suspend fun call(store: Store<LanvoVioState>) {
    store.dispatch(
      UpdateLanvoVioStateReducer(
        isInEditMode = true,
        editingImageStyle = ImageStyle.NORMAL
      )
    )
    withContext(Dispatchers.IO) {
      LanvoVioStatHelper.statEditModeClick()
      LanvoVioStatHelper.statEditStateShow()
    }
    // Reads the store again after the dispatch instead of using a snapshot from before it.
    val state = store.stateFlow().value
    if (state.assetInfo?.tabSource == "examination_paper") {
      LanvoVioStatHelper.statQuestionRegroupShow()
      LanvoVioStatHelper.statHandWriteShow()
    }
  }
}
