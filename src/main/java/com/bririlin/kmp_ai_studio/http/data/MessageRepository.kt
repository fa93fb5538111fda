package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * A titled tab of a message list; the tab bar shows its title.
 */
@Serializable
data class MessageRepository(
    val title: String = "",
)
