package com.bririlin.kmp_ai_studio.bean

import com.bririlin.kmp.base.cms.CMSService

/**
 * The tips shown when a picture generation fails, configurable in the CMS: a refused prompt
 * (blocked: it breaks the platform rules) or a service failure. A tip configured for a response
 * code ("cms_as_pic_error_tips_<code>") wins over the general one.
 */
object ASPicResultCmsData {

    private const val DEFAULT_BLOCKED_TIP = "不符合平台规范，请修改后重试"
    private const val DEFAULT_FAILED_TIP = "服务异常，生成失败，请稍后重试"

    /** The tip of a failed polish or generation step. */
    @JvmStatic
    @JvmOverloads
    fun getErrorTips(blocked: Boolean, code: String = "", msg: String = ""): String {
        if (code.isNotEmpty()) {
            CMSService.getParamConfig("cms_as_pic_error_tips_$code", null)
                ?.takeIf { it.isNotBlank() }
                ?.let { return it }
        }
        return if (blocked) {
            CMSService.getParamConfig("cms_as_pic_error_tips_blocked", DEFAULT_BLOCKED_TIP) ?: DEFAULT_BLOCKED_TIP
        } else {
            CMSService.getParamConfig("cms_as_pic_error_tips_failed", DEFAULT_FAILED_TIP) ?: DEFAULT_FAILED_TIP
        }
    }

    /** The tip of a failed generation request. */
    @JvmStatic
    fun getGenerateErrorTips(blocked: Boolean, code: String, msg: String): String = getErrorTips(blocked, code, msg)
}
