/*
 * Generate is a middleware that runs highlight generation on the player item store and then
 * reports the outcome as a stat effect. It only runs when eye care is cached and the store is a
 * CloudPlayerItemStore. It waits for the suspend generate() call to finish before reading the
 * final generation state. It then emits StatAIHighlightGeneration with a success flag and the
 * elapsed milliseconds.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import highlight.CancelledState
import highlight.Failed
import highlight.FailedState

internal class AIHighlightGenerationAction {
    internal class Generate(private val source: AIHighlightGenerateSource) : Middleware<CloudPlayerItemState> {
        override suspend fun call(store: Store<CloudPlayerItemState>) {
            // Without cached eye care, nothing is generated or reported.
            if (!PlayerSettings.isEyeCareCached()) {
                return
            }
            // Stores of any other type are ignored silently.
            val itemStore = store as? CloudPlayerItemStore ?: return
            val startedAt = Clock.getInstance().now()
            AIHighlightGenerationController(itemStore).generate()
            // Retries generate again but emit no stat.
            if (source == AIHighlightGenerateSource.RETRY) return

            val finalState = itemStore.state.value.aiHighlightState.generationState
            // Only finished generations are reported; any other state ends here
            val success = when (finalState) {
                is Failed, is FailedState -> false
                // HighlightDetailReducer sets CancelledState once detail is ready, so it counts as
                // success here.
                CancelledState -> true
                else -> return
            }
            // A clock that goes backwards gives 0, not a negative value: start 1000 and now 990
            // gives 0.
            val elapsed = (Clock.getInstance().now() - startedAt).coerceAtLeast(0L)
            itemStore.emitEffect(
                PlayerIntent.StatAIHighlightGeneration(
                    success = success,
                    loadingTimeMs = elapsed,
                )
            )
        }
    }
}
