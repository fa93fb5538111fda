/*
 * Reducer that stores a new highlight generation state and keeps requiredRight in step with it. A
 * FailureState puts its failure kind's code into requiredRight. Any other state keeps the current
 * value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import highlight.FailureKind
import highlight.FailureState
import highlight.HighlightState

internal class GenerationStateReducer(
    private val generationState: HighlightState,
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // The inner when covers the four kinds listed. LoginFailureKind carries no code, so a
        // login failure sets requiredRight to null.
        val code = when (generationState) {
            is FailureState -> when (val kind = generationState.kind) {
                is FailureKind.RetryFailureKind -> kind.code
                is FailureKind.PayFailureKind -> kind.code
                is FailureKind.CloseFailureKind -> kind.code
                is FailureKind.LoginFailureKind -> null
            }
            else -> state.aiHighlightState.requiredRight
        }
        // Both fields change in one copy, so the stored state and its code are replaced together.
        return state.copy(
            aiHighlightState = state.aiHighlightState.copy(
                generationState = generationState,
                requiredRight = code
            )
        )
    }
}
