/*
 * Replaces the item's audio-effect trial state as a whole; the audio trial middlewares apply each
 * stage change through it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import app.audio.trial.AudioEffectTrialState

class TrialStateReducer(private val trialState: AudioEffectTrialState) :
    Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(audioEffectTrialState = trialState)
}
