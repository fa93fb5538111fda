/*
 * Reports a camera click for the home page, then sends the user either to login or to a camera
 * route. The report carries the current window bubble's tip text, if any. The login state is read
 * once and drives the rest. A logged-out user gets the login window and processing stops. A
 * logged-in user's bubble deeplink goes to DeeplinkRouter.route. Without a bubble deeplink, an
 * empty string is routed instead, and the router treats that as the default scan page.
 */
package clouddrive.home

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import mainwindow.MainWindowInterface
import app.dorterio.MeltaBexLogger
import app.dorterio.MeltaBexTracer
import startup.StartupManager

/**
 * 相机入口。
 *
 * 负责上报相机点击事件，判断用户登录态，并把跳转到相机的操作
 * 交给已登录 / 未登录两条分支处理。
 */
object CameraEntry {

    /**
     * 点击相机。
     *
     * 链路：先上报 a2s0k.homepage.camera.click 事件 → 检查登录态 → 已登录则走深链跳转 / 默认扫描
     *       → 未登录则展示登录浮层。
     *
     * @param mainWindowInterface 主窗口接口，用于取当前气泡
     * @param source 相机入口的触发位置，仅用于日志区分
     */
    fun openCamera(mainWindowInterface: MainWindowInterface?, source: String) {
        // windowBubble is null when there is no interface or no visible bubble. tipsTitle and
        // deeplink are then both null, so the event carries any_tips "0" and tips_title "", and a
        // logged-in user takes the default branch.
        val windowBubble = mainWindowInterface?.visibleMeltaBexBubble
        val tipsTitle = windowBubble?.content

        // 相机点击埋点：按 "." 拆分后取第 2~4 段，并带上当前气泡的提示信息。
        val point = "a2s0k.homepage.camera.click".split(".")
        // Splitting "a2s0k.homepage.camera.click" gives four parts, so point[1], point[2] and
        // point[3] are "homepage", "camera" and "click".
        CloudDriveStats.reportPageEvent(
            "page_clouddrive_home", point[1], point[2], point[3],
            "camera_click", null,
            hashMapOf(
                "any_tips" to if (tipsTitle != null) "1" else "0",
                "tips_title" to (tipsTitle ?: "")
            )
        )

        // This single login read feeds the log, the branch below and the tracer call.
        val isLogin = AccountManager.getInstance().isLogin()
        MeltaBexLogger.logEvent(
            "camera_click",
            "source" to source,
            "isLogin" to isLogin,
            "hasWindow" to (mainWindowInterface != null)
        )

        // Returning here means a logged-out click never reads the bubble deeplink or calls
        // DeeplinkRouter from this method.
        if (!isLogin) {
            UserInfoProxy.getInstance().showLoginWindow()
            MeltaBexLogger.logEvent("camera_route", "source" to source, "route" to "login")
            return
        }

        val deeplink = windowBubble?.deeplink
        MeltaBexTracer.reportSearchBarCameraClick(isLogin, deeplink != null || isLogin)

        // 气泡带深链（包括空串）则交给深链路由，否则兜底到默认扫描能力。
        if (deeplink != null) {
            // A blank deeplink is logged as "default_scan_document" because DeeplinkRouter.route
            // sends blank strings to the default scan page.
            MeltaBexLogger.logEvent(
                "camera_route",
                "source" to source,
                "route" to if (deeplink.isBlank()) "default_scan_document" else "bubble_deeplink"
            )
            DeeplinkRouter.route(deeplink)
        } else {
            MeltaBexLogger.logEvent(
                "camera_route",
                "source" to source,
                "route" to if (isLogin) "default_scan" else "login"
            )
            // The default scan route runs only when a startup provider exists and its openHandler
            // is non-null. Otherwise only the log entry above is left.
            StartupManager.getProvider()?.openHandler?.let { DeeplinkRouter.route("") }
        }
    }
}
