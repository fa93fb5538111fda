package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

import app.audio.trial.ResolutionTrialState
import app.audio.trial.TrialStatus
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Leaves a running resolution trial when its video stops: the resolutions get their own rights
 * back and the trial state starts over. A purchased trial is kept.
 */
class ExitResolutionTrialAction : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val trialState = store.currentState().resolutionTrialState
        if (trialState.status is TrialStatus.Purchased) return
        store.dispatch(ResolutionTrialRecoverReducer())
        store.dispatch(ResolutionTrialStateReducer(ResolutionTrialState()))
    }
}
