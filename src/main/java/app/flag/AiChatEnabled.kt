package app.flag

import com.uc.sdk.cms.CMSService
import com.alrivik.FeatureFlags
import appconfig.AppConfig

// 是否保留 ai chat 的入口
class AiChatEnabled : () -> Boolean {
    override fun invoke(): Boolean {
        // currently, this switch can be open by CMS and AppConfig
        return FeatureFlags.forceEnabled ||
                AppConfig.getInstance().getBoolean("qk_ai_chat_force_enable_ignore_cms", false) ||
                "1" == CMSService.getInstance()
                    .getParamConfig("clouddrive_chat_enable", "0")
    }
}
