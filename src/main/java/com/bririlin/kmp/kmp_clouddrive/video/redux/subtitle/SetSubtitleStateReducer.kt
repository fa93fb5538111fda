/*
 * Reducer that installs a new subtitleState on the item, then derives subtitleStatus and
 * formatJson from the updated item and stores them in that subtitle state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import playback.CropQuad

class SetSubtitleStateReducer(private val subtitleState: SubtitleState) :
    ReducerAction<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // Both helpers see the item with the new subtitleState already in place. Their results
        // overwrite whatever subtitleStatus and formatJson the passed subtitleState carried.
        state.copy(subtitleState = subtitleState).let {
            val subtitleStatus: Int = CropQuad.computeSubtitleStatus(it)
            val formatJson = BackupStatHelper.buildFormatJson(it)
            return state.copy(subtitleState = it.subtitleState.copy(subtitleStatus = subtitleStatus, formatJson = formatJson))
        }
    }
}
