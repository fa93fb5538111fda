/*
 * Serializable text styling data whose properties map to snake_case JSON keys; textSettingKind
 * falls back to false when its key is absent.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TextInfo(
    @SerialName("text_color")
    val textColor: String?,
    @SerialName("font_resource")
    val fontResource: String?,
    @SerialName("flower_resource")
    val effectResourceId: String?, //花字识别id
    @SerialName("text_setting_kind")
    val textSettingKind: Boolean = false,
    @SerialName("text_placeholder")
    val textPlaceholder: String?
) {
    // Returns a new instance holding the same values.
    fun duplicate(): TextInfo {
        // Arguments are passed by position, so reordering the constructor's String properties
        // would silently swap values here.
        return TextInfo(textColor, fontResource, effectResourceId, textSettingKind, textPlaceholder)
    }
}
