/*
 * Edits the boolean flags.first of the shared AiChatSettingHolder.config through a text field,
 * replacing the whole config with a copy on each write.
 */
package com.alrivik.feature.setting.developer.customize

import devcallback.StringValueAccessor

class ChatNativeBooleanSetting : StringValueAccessor {
    override fun getValue(): Any? {
        var boolean = AiChatSettingHolder.config?.flags?.first
        // When config is null this returns the text "null".
        return boolean.toString()
    }
    override fun setValue(newText: Any?) {
        val value = newText.toString()
        // Needs config to be non-null, as the !! throws otherwise; toBoolean gives true only for
        // "true" in any letter case, so "1" or "yes" store false.
        var config = AiChatSettingHolder.config?.copy(
            flags = AiChatSettingHolder.config!!.flags.copy(
                first = value.toBoolean()
            )
        )
        AiChatSettingHolder.config = config
    }
}
