/*
 * Reads and writes the AI chat web sub page URL in AppConfig for a developer setting, falling back
 * to a built-in URL whose uc_biz_str query carries page options when nothing is stored.
 */
package com.alrivik.feature.setting.developer.customize

import appconfig.AppConfig
import devcallback.StringValueAccessor

class AiChatSubPageUrlSetting : StringValueAccessor {
    override fun getValue(): Any? {
        return AppConfig.getInstance().getString(
            "qk_ai_chat_web_sub_page_url",
            "https://vt.app.example/blm/dsr-sec-1168/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3Aqk_long_clk%400%7COPT%3APASTE_MENU_DISABLE%401%7COPT%3ADISABLE_RIGHT_BACK%401"
        )
    }

    override fun setValue(value: Any?) {
        // Any value is stored as its string form with no checks, and null is passed straight to
        // setString.
        AppConfig.getInstance().setString("qk_ai_chat_web_sub_page_url", value?.toString())
    }

}
