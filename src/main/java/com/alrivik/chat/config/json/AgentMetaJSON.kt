package com.alrivik.chat.config.json

import com.alibaba.fastjson.JSONObject
import com.alrivik.chat.config.ChatColor
import com.alrivik.chat.config.ContentStatementConfig
import com.alrivik.chat.config.InspirationConfig

/**
 * An agent's configuration as the CMS and the agent service send it, field names as in the JSON.
 * Every field may be absent. Parts that only the converters read stay raw JSON objects.
 */
class AgentMetaJSON {
    var agent_id: String? = null
    var agent_name: String? = null
    var description: String? = null
    var last_modify_time: String? = null
    var agent_type: List<String>? = null
    var icon: String? = null
    var background: String? = null
    var background_color: String? = null
    var disable_app_theme: String? = null
    var inputbar_shadow_color: String? = null
    var keep_alive_notification_title: String? = null
    var features: Features? = null

    /** What the agent's page offers. */
    class Features {
        var file_upload: JSONObject? = null
        var content: Content? = null
        var more_input: JSONObject? = null
        var input_text_bar: InputTextBar? = null
        var user_prompts: List<UserPrompt>? = null
        var speech_to_text: JSONObject? = null
        var text_to_speech: JSONObject? = null
        var inspiration: Inspiration? = null
        var chat_action_delegate: JSONObject? = null
        var content_statement: ContentStatement? = null
    }

    /** The page the agent's content is shown in. */
    class Content {
        var url: String? = null
    }

    class InputTextBar {
        var max_input_length: Int? = null
    }

    /** The inspiration prompts; "enable" is "1" or "true" when they are shown. */
    class Inspiration {
        var enable: String? = null
        var prompts: List<String>? = null

        fun convert(): InspirationConfig =
            InspirationConfig(enable == "1" || enable.equals("true", ignoreCase = true), prompts ?: emptyList())
    }

    /** The statement shown under generated content, such as a notice that it was made by AI. */
    class ContentStatement {
        var enable: String? = null
        var text: String? = null
        var text_color: String? = null

        fun convert(): ContentStatementConfig {
            val color = parseColor(text_color)
            return ContentStatementConfig(
                enable == "1" || enable.equals("true", ignoreCase = true),
                text,
                color?.let { ChatColor(it, it, it) },
            )
        }
    }

    companion object {
        /** "#RRGGBB" or "#AARRGGBB" as a colour int; null when absent or malformed. */
        fun parseColor(value: String?): Int? {
            if (value.isNullOrBlank()) return null
            return try {
                android.graphics.Color.parseColor(value.trim())
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
