/*
 * Edits longs.longValue of the shared AiChatSettingHolder.config as text, replacing the whole
 * config with a copy on each write.
 */
package com.alrivik.feature.setting.developer.customize

import devcallback.StringValueAccessor

class ChatNativeLongSetting : StringValueAccessor {
    override fun getValue(): Any? {
        var number = AiChatSettingHolder.config?.longs?.longValue
        // When config is null this returns the text "null".
        return number.toString()
    }

    override fun setValue(newText: Any?) {
        val value = newText.toString()
        // toLong throws on non-integer text, and the !! throws when config is null; in both cases
        // config is not replaced.
        var config = AiChatSettingHolder.config?.copy(
            longs = AiChatSettingHolder.config!!.longs.copy(
                longValue = value.toLong()
            )
        )
        AiChatSettingHolder.config = config
    }
}
