package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import serializer.StringValueSerializer

/**
 * Both fields default to null, so an empty JSON object still decodes.
 */
@Serializable
data class NoteListPublishData(
    val noteId: String? = null,
    // Encoded and decoded through a custom string serializer
    @Serializable(with = StringValueSerializer::class)
    val actReward: String? = null
)
