/*
 * Edits the integer numbers.second of the shared AiChatSettingHolder.config as text, replacing the
 * whole config with a copy on each write.
 */
package com.alrivik.feature.setting.developer.customize

import devcallback.StringValueAccessor

class ChatNativeSecondIntSetting : StringValueAccessor {
    override fun getValue(): Any? {
        var number = AiChatSettingHolder.config?.numbers?.second
        // When config is null this returns the text "null".
        return number.toString()
    }

    override fun setValue(newText: Any?) {
        val value = newText.toString()
        // toInt throws on text such as "" or "2.0", and the !! throws when config is null; in both
        // cases config is not replaced.
        var config = AiChatSettingHolder.config?.copy(
            numbers = AiChatSettingHolder.config!!.numbers.copy(
                second = value.toInt()
            )
        )
        AiChatSettingHolder.config = config
    }
}
