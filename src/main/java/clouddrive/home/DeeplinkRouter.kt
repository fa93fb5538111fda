/*
 * Routes one deeplink string, checking login before anything else. A blank string builds a native
 * camera URI with scan_document parameters and passes it to DeeplinkManager.canHandle. A non-blank
 * string goes to canHandle directly, and its boolean result is treated as whether the link was
 * handled. An unhandled http or https link opens in a biz web window through JSApiBizHandler. Any
 * other scheme is only logged.
 */
package clouddrive.home

import android.net.Uri
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import deeplink.DeeplinkManager
import org.json.JSONObject
import app.dorterio.MeltaBexLogger

/**
 * 深链路由器。
 *
 * 负责把一个深链字符串路由到合适的处理器：空链兜底打开默认扫描页、
 * 站内深链交给 App 深链框架、HTTP 链接走 Web 窗口。
 */
object DeeplinkRouter {

    /**
     * 路由一个深链。
     *
     * 链路：检查登录态 → 空链 → 站内深链 → HTTP(S) 链接
     *       → 未识别协议日志兜底。
     *
     * @param deeplink 深链字符串；空串表示无深链，跳默认扫描页
     */
    @JvmStatic
    fun route(deeplink: String) {
        // Login is checked again here, so every caller gets the login window instead of a route
        // when logged out, not only CameraEntry.
        val loggedIn = AccountManager.getInstance().isLogin()
        if (!loggedIn) {
            UserInfoProxy.getInstance().showLoginWindow()
            MeltaBexLogger.logEvent("bubble_route", "route" to "login")
            return
        }
        // isBlank sends both "" and whitespace-only strings to the default scan route.
        if (deeplink.isBlank()) {
            MeltaBexLogger.logEvent("bubble_default_route", "trytab" to "scan_document", "subtab" to "scan_document")
            val params = mapOf<String?, String?>("trytab" to "scan_document", "subtab" to "scan_document")
            // buildUri receives "native", "native_camera", "open" and the trytab/subtab
            // scan_document pair. The canHandle result for this URI is not used.
            val defaultBubbleDeepLink = (DeeplinkManager.getInstance() as DeeplinkManager).buildUri(
                "native", "native_camera", "open", params, false, null
            )
            (DeeplinkManager.getInstance() as DeeplinkManager).canHandle(defaultBubbleDeepLink)
        } else {
            // A true result ends routing. Only false falls through to the scheme-based fallback.
            val handled = (DeeplinkManager.getInstance() as DeeplinkManager).canHandle(deeplink)
            MeltaBexLogger.logEvent("deeplink_dispatch", "handled" to handled, "deeplink" to MeltaBexLogger.describeUri(deeplink))
            if (!handled) {
                // A link without a scheme gives a null scheme. Both equals checks are then false,
                // so it ends in the unhandled_scheme log. ignoreCase lets "HTTPS" match.
                val scheme = Uri.parse(deeplink).scheme
                if (scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)) {
                    MeltaBexLogger.logEvent("deeplink_fallback", "route" to "web")
                    // Any Throwable from building the JSON or opening the page is only logged
                    // under the CloudDriveRouter tag, and routing ends there.
                    try {
                        val params = JSONObject().apply {
                            put("url", deeplink)
                            put("window_type", "biz")
                        }
                        JSApiBizHandler.openPage(params)
                    } catch (e: Throwable) {
                        ULog.e("CloudDriveRouter", "openPageUrl error: ${e.message}")
                    }
                } else {
                    MeltaBexLogger.logEvent("deeplink_fallback", "route" to "unhandled_scheme")
                }
            }
        }
    }
}
