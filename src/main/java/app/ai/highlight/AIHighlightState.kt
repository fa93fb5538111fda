/*
 * Immutable state of the AI highlight feature: generation progress, loaded content, entry support,
 * required and user rights, and filtered-playback progress.
 */
package app.ai.highlight

import highlight.HighlightState
import highlight.IdleGenerationState

data class AIHighlightState(
    val generationState: HighlightState = IdleGenerationState,
    val contentState: HighlightContentState = HighlightContentState.Empty,
    val entrySupported: Boolean = false,
    val requiredRight: String? = null,
    val userRight: String? = null,
    val playThroughChapterId: String? = null,
    val filteredPlaybackCompleted: Boolean = false,
)
