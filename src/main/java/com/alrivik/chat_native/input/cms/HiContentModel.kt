/*
 * Holds welcome-greeting text fields that fastjson binds from snake_case JSON keys; each field
 * defaults to null, so a missing key leaves it null.
 */
package com.alrivik.chat_native.input.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class HiContentModel(
    @param:JSONField(name = "hi_user_text")
    val hiUserText: String? = null,
    @param:JSONField(name = "title")
    val title: String? = null,
    @param:JSONField(name = "content")
    val content: String? = null,
    @param:JSONField(name = "show_user_name")
    val showUserName: Boolean? = null,
    @param:JSONField(name = "caption_text")
    val captionText: String? = null
)
