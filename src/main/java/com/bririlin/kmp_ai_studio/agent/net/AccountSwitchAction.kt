package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * The material types of one generated image: the action that made it ("generate_image") and the
 * image as used by the video, MV and music editors.
 */
@Serializable
data class AccountSwitchAction(
    val EditActionType: String = "",
    val EditVideoItem: List<BookCaptureProcessor> = emptyList(),
    val EditMVItem: List<BookCaptureProcessor> = emptyList(),
    val EditMusicItem: List<BookCaptureProcessor> = emptyList(),
)
