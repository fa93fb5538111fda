/*
 * Edits the integer flags.second of the shared AiChatSettingHolder.config as text, replacing the
 * whole config with a copy on each write.
 */
package com.alrivik.feature.setting.developer.customize

import devcallback.StringValueAccessor

class ChatNativeIntSetting : StringValueAccessor {
    override fun getValue(): Any? {
        var number = AiChatSettingHolder.config?.flags?.second
        // When config is null this returns the text "null".
        return number.toString()
    }

    override fun setValue(newText: Any?) {
        val value = newText.toString()
        // toInt throws on non-integer text, and the !! throws when config is null; in both cases
        // config is not replaced.
        var config = AiChatSettingHolder.config?.copy(
            flags = AiChatSettingHolder.config!!.flags.copy(
                second = value.toInt()
            )
        )
        AiChatSettingHolder.config = config
    }
}
