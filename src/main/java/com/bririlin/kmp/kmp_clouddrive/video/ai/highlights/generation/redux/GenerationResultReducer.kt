/*
 * Reducer that writes a generation result into the AI highlight state. hasResult goes to
 * entrySupported, and the title and description overwrite requiredRight and userRight.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

internal class GenerationResultReducer(
    private val hasResult: Boolean,
    private val resultTitle: String?,
    private val resultDesc: String?,
) : Reducer<CloudPlayerItemState> {
    /**
     * Nulls are written as given, so a null title clears any requiredRight that
     * GenerationStateReducer stored.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            aiHighlightState = state.aiHighlightState.copy(
                entrySupported = hasResult,
                requiredRight = resultTitle,
                userRight = resultDesc
            )
        )
    }
}
