package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class SpaceItem(
    var type: String? = null,
    var offset: Long? = null,
    var content: SpaceItemContent? = null,
    private val qwen_chat_zd_video_card_activity_config: JsonElement? = null,
    val extras: MutableMap<String, String> = mutableMapOf()
) {

    // AI_STUDIO items read the value from the client extension, all others from the content's extra.
    val displayName: String?
        get() {
            // The type match is exact and case-sensitive; a null type falls to the extra branch, and
            // any missing link returns null.
            return if (type == "AI_STUDIO") {
                content?.getClientExt()?.reqId
            } else {
                content?.extra?.reqId
            }
        }
}
