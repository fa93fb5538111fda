package com.bririlin.qc.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializer.StringValueSerializer

/**
 * One message (card) of a chat answer as the server streams it. [cardId] names the card and is
 * the key under which later versions of the same card replace earlier ones; [eventType] is the
 * path of the event that carried it (e.g. "multi_load/iframe"). Every field has a default, so
 * keys absent from the JSON still decode.
 */
@Serializable
data class ChatMessage(
    @SerialName("card_id")
    val cardId: String? = null,
    @SerialName("event_type")
    val eventType: String? = null,
    val role: String? = null,
    @SerialName("mime_type")
    val mimeType: String? = null,
    val content: String? = null,
    val status: String? = null,
    /** The card's meta data as JSON text (it comes as an object or as a string). */
    @SerialName("meta_data")
    @Serializable(with = StringValueSerializer::class)
    val metaData: String? = null,
    val action: String? = null,
    @SerialName("media_url")
    val mediaUrl: String? = null,
    @SerialName("execute_steps")
    val executeSteps: String? = null,
)
