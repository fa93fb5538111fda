/*
 * Reads the CMS switch once at file initialization; only the value "1" enables the button.
 */
package chat.input.bar

import com.uc.sdk.cms.CMSService

// 全屏按钮启用状态，从CMS获取配置
private val fullScreenBtnEnabled: Boolean = "1" == CMSService.getInstance()
    .getParamConfig("cms_chat_fullscreen_btn_enable", "1")

// 是否启用全屏按钮
fun isFullScreenBtnEnabled(): Boolean {
    return fullScreenBtnEnabled
}
