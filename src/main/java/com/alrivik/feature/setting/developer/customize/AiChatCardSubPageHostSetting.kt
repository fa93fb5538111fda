/*
 * Lets a developer setting choose the host URL for the AI chat web card sub page, stored in
 * AppConfig under one key. Reads return the stored text, or "0" when nothing is stored. Writes
 * accept the shortcuts "0" and "1", which map to fixed URLs, or any text starting with "http".
 */
package com.alrivik.feature.setting.developer.customize

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager
import appconfig.AppConfig
import devcallback.StringValueAccessor

class AiChatCardSubPageHostSetting : StringValueAccessor {
    override fun getValue(): Any? {
        return AppConfig.getInstance().getString("qk_ai_chat_web_card_sub_page_host", "0")
    }

    override fun setValue(newText: Any?) {
        val value = newText?.toString()
        var newValue = value
        if (value == "0") {
            newValue = "https://b.app.example/apps/webchat/routes/sec-page"
        } else if (value == "1") {
            newValue = "https://b.app.example/apps/mchat/routes/sec-page"
        } else if (value == null || !value.startsWith("http")) {
            ToastManager.getInstance().showCommonToast("请输入正确自定义url", Toast.LENGTH_SHORT)
            newValue = null
        }
        // A stored "0" read back from getValue is the shortcut itself, not the URL it maps to.
        if (newValue != null) {
            AppConfig.getInstance().setString("qk_ai_chat_web_card_sub_page_host", newValue)
        }
    }
}
