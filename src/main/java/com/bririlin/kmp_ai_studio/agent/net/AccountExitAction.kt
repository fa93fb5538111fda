package com.bririlin.kmp_ai_studio.agent.net

import kotlinx.serialization.Serializable

/**
 * How one generated image is cut out and linked: the action, its size, the names it is linked
 * and referred to by, and the kinds of file it comes as (image, watermarked image, thumbnail).
 */
@Serializable
data class AccountExitAction(
    val EditActionType: String = "",
    val height: Int = 0,
    val width: Int = 0,
    val outLinkIndexName: List<String> = emptyList(),
    val outLinkMaterialName: List<String> = emptyList(),
    val Name: List<String> = emptyList(),
    val Type: List<String> = emptyList(),
)
