/*
 * Decides whether TTS plays for a biz by reading the stored agent_tts_enable user string. For
 * ai_novel it first writes that value: false when an enabled ToggleListener exists, otherwise true
 * only if nothing is stored yet.
 */
package app.agent

import app.settings2.BizSettings
import com.alrivik.chat.config.BizType
import chat.bridge.ChatConfigHolder
import chat.bridge.ToggleListener

/**
 * TTS 播放开关的默认值特例
 *
 * ai_novel：开关监听启用时关闭 TTS，否则在未设置时默认开启。
 */
object TtsSettingQuirk : ChatQuirk {

    fun applyTtsSettings(biz: BizType, settings: BizSettings): Boolean {
        if (biz.bizId == "ai_novel") {
            val toggleListener = ChatConfigHolder.chatConfig.getListener(
                ToggleListener::class.java
            )
            if (toggleListener != null && toggleListener.isEnabled) {
                settings.putUserString("agent_tts_enable", "false")
            } else {
                val enable = settings.getUserString("agent_tts_enable", null)
                if (enable.isNullOrEmpty()) {
                    settings.putUserString("agent_tts_enable", "true")
                }
            }
        }
        // Any stored value other than exactly "true", including null, counts as off.
        return "true" == settings.getUserString("agent_tts_enable", null)
    }
}
