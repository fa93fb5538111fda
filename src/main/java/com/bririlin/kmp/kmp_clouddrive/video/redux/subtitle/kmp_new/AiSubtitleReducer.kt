/*
 * Replaces the page-level aiEnabled flag with the given value, null included, leaving the rest of
 * the page state unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * AI 字幕开关 Reducer
 */
class AiSubtitleReducer(private val aiEnabled: Boolean?) : Reducer<CloudPlayerPageState> {

    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        return state.copy(aiEnabled = aiEnabled)
    }
}
