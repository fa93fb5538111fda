package com.bririlin.kmp_ai_studio.bean

/**
 * The tips shown when a picture generation fails: a refused prompt (blocked: it breaks the
 * platform rules) or a service failure. The tree names no remote key for them (nor for a tip per
 * response code), so each stays at its default.
 */
object ASPicResultCmsData {

    private const val DEFAULT_BLOCKED_TIP = "不符合平台规范，请修改后重试"
    private const val DEFAULT_FAILED_TIP = "服务异常，生成失败，请稍后重试"

    /** The tip of a failed polish or generation step. */
    @JvmStatic
    @JvmOverloads
    fun getErrorTips(blocked: Boolean, code: String = "", msg: String = ""): String {
        return if (blocked) {
            DEFAULT_BLOCKED_TIP
        } else {
            DEFAULT_FAILED_TIP
        }
    }

    /** The tip of a failed generation request. */
    @JvmStatic
    fun getGenerateErrorTips(blocked: Boolean, code: String, msg: String): String = getErrorTips(blocked, code, msg)
}
