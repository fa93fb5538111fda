package com.bririlin.kmp_ai_studio.bean

import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * One record of the user's AI generation history (as the record API and the publish pages pass it
 * around as JSON): the record id, its scene and status, when it was made, and the generation's
 * details (extra: the query, parameters and resulting images or videos).
 */
@Serializable
data class AiHistoryData(
    @SerialName("record_id")
    var recordId: String? = null,
    var type: String? = null,
    var scene: String? = null,
    var title: String? = null,
    var status: Int? = null,
    @SerialName("gmt_create")
    var gmtCreate: Long? = null,
    var extra: TextToImgExtra? = null,
) {
    companion object {
        private val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
        }

        /** The record in [text], or null when the text is empty or not such a record. */
        @JvmStatic
        fun jsonToObject(text: String?): AiHistoryData? {
            if (text.isNullOrBlank()) return null
            return try {
                json.decodeFromString(serializer(), text)
            } catch (e: Exception) {
                null
            }
        }
    }
}
