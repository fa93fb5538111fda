/*
 * Holds the developer override for whether a markdown soft break adds a new line, stored in
 * AppConfig as "0" or "1". Reads fall back to a CMS parameter, whose own default is "1".
 */
package com.alrivik.feature.setting.developer.customize

import android.widget.Toast
import com.uc.sdk.cms.CMSService
import com.alrivik.ui.toast.ToastManager
import appconfig.AppConfig
import devcallback.StringValueAccessor

class MdSoftBreakSetting : StringValueAccessor {
    override fun getValue(): Any? {
        return AppConfig.getInstance().getString(
            "chat_enable_md_soft_break_add_new_line",
            CMSService.getInstance().getParamConfig(
                "cms_chat_enable_md_soft_break_add_new_line",
                "1"
            )
        )
    }

    override fun setValue(newText: Any?) {
        val value = newText?.toString()
        // Only the exact strings "0" and "1" are saved; anything else, null included, shows a
        // toast asking for 0 or 1 and stores nothing.
        if (value == "0" || value == "1") {
            AppConfig.getInstance().setString("chat_enable_md_soft_break_add_new_line", value)
        } else {
            ToastManager.getInstance().showCommonToast("请输入正确值（0 or 1）", Toast.LENGTH_SHORT)
        }
    }
}
