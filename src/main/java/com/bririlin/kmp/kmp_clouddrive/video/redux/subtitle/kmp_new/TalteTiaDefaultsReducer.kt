/*
 * Resets the AI subtitle check data to the language and translate defaults given at construction,
 * and leaves every other state field as it was.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

class TalteTiaDefaultsReducer(
    private val defaultLanguage: String,
    private val defaultTranslate: String
) : Reducer<CloudPlayerItemState> {
    /**
     * When subtitleCheckAIData is null, the safe call keeps it null, so only the surrounding
     * copies are made.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                subtitleCheckAIData = state.subtitleState.subtitleCheckAIData?.copy(
                    language = defaultLanguage,
                    translate = defaultTranslate
                )
            )
        )
    }
}
