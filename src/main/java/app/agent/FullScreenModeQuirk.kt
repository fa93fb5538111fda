package app.agent

import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.BizType

/**
 * 全屏模式开关
 *
 * 默认值：
 * - ai_gaokao 与 BizType.roleChatBizId 对应的业务默认 "0"（不走全屏）
 * - 其他业务默认 "1"（全屏）
 *
 * cms 配置（cd_<bizId>_enable_full_screen_mode）下发时覆盖代码默认值。
 */
object FullScreenModeQuirk : ChatQuirk {

    /** 该业务当前是否走全屏展示。 */
    fun isFullScreenEnabled(biz: BizType): Boolean {
        val defaultValue = when (biz.bizId) {
            "ai_gaokao", BizType.roleChatBizId -> "0"
            else -> "1"
        }
        // For example, bizId "ai_chat" gives cd_ai_chat_enable_full_screen_mode.
        val key = "cd_${biz.bizId}_enable_full_screen_mode"
        // Only the exact value "1" enables full screen; any other value, such as "true", means
        // off.
        return CMSService.getInstance().getParamConfig(key, defaultValue) == "1"
    }
}
