/*
 * Holds one category entry that fastjson fills from JSON, mapping two snake_case keys; only
 * categories3 can be reassigned afterwards.
 */
package com.alrivik.chat_native.input.tools.aiwrite.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Keep stops code shrinking from renaming the members that reflective JSON binding looks up.
 */
@Keep
data class Categories2(
    var categories3: List<Categories3>?,
    @JSONField(name = "chat_read")
    val chatRead: String?,
    @JSONField(name = "chat_preset_prompt")
    val chatPresetPrompt: String?,
    val icon: String?,
    val key: String?,
    val label: String?,
    val placeholder: String?,
    val category3SingleSelect: String?
)
