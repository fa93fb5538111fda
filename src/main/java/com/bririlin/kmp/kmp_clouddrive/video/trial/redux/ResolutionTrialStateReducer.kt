/*
 * Replaces the item's resolution trial state with the given value as a whole and logs that value
 * at debug level.
 */
package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import logging.AppLog
import app.audio.trial.ResolutionTrialState

class ResolutionTrialStateReducer(private val trialState: ResolutionTrialState) :
    Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        AppLog.debug("UpdateResolutionTrialState", trialState.toString())
        return state.copy(resolutionTrialState = trialState)
    }
}
