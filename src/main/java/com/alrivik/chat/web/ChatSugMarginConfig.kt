/*
 * Reads a per-biz CMS switch for the sug bottom margin; true only when the value is "1", which is
 * the default.
 */
package com.alrivik.chat.web

import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.BizType

/**
 * @ClassName ChatSugMarginConfig
 * 是否显示sug底部留白（CMS配置，默认开启）
 */
fun isSugMarginEnabled(biz: BizType):Boolean{
    return "1" == CMSService.getInstance().getParamConfig(
        "cd_chat_${biz.bizName}_${biz.sceneName}_show_sug_margin_default", "1"
    )
}
