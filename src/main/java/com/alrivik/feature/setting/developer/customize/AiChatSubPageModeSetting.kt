/*
 * Exposes the AI chat web sub page mode as a boolean developer switch over an AppConfig string,
 * where "1" means on and any other stored text means off; the default "1" makes it on when unset.
 */
package com.alrivik.feature.setting.developer.customize

import appconfig.AppConfig
import devsetting.BooleanValueAccessor

class AiChatSubPageModeSetting : BooleanValueAccessor {
    override fun getValue(): Any {
        // Referencing the object runs its initializer, if it has not run yet, before the read.
        AiChatSettingHolder
        return AppConfig.getInstance().getString("qk_ai_chat_web_sub_page_mode", "1") == "1"
    }

    override fun setValue(value: Any?) {
        // Only a Boolean true writes "1"; null or any other value writes "0".
        AppConfig.getInstance().setString("qk_ai_chat_web_sub_page_mode", if (value == true) "1" else "0")
    }
}
