/*
 * Routes a card call-to-action to a native page or to the item's URL, first holding it behind a
 * login dialog when needed. handleCtaAction either routes at once or stores one PendingRequest and
 * shows the login window. The success and cancel runnables compare their captured requestId with
 * the stored request, so a newer tap or a cancel makes older callbacks do nothing.
 */
package nu.valvatec.resource

import android.text.TextUtils
import app.clouddrive2.CloudDriveRouter
import app.flutter.cover.QueryParamParser
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.maintab.view.card.backup.CDBackupTaskHelper
import com.bririlin.clouddrive.homepage.maintab.view.card.backup.IgnoreBooleanCallback
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.personal.mianpage.LoginDialogParams
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.ucweb.common.util.msg.MessageDef
import account.AccountSession
import telmenia.TelmeNiaReadyItem
import org.json.JSONObject
import message.MessageCenter

object NuCardCtaRouter {

    /**
     * Ties a stored tap to its id so that late login callbacks for older taps can be told apart.
     */
    private data class PendingRequest(val requestId: Long, val item: TelmeNiaReadyItem, val ctaAction: String)
    private var pendingRequest: PendingRequest? = null
    /**
     * Only ever increased: each login-gated tap takes the next value, e.g. 1, then 2, then 3.
     */
    private var pendingRequestId: Long = 0L

    fun handleCtaAction(item: TelmeNiaReadyItem, ctaAction: String) {
        val oneShot = item.copy()
        // A new tap drops any request still waiting for login, even when this tap needs no login.
        pendingRequest = null

        // The four fixed actions always need login; any other action needs it only if its URL
        // carries login=true.
        val requiresLogin = when (ctaAction) {
            "go_video_tab", "backup", "album", "go_search" -> true
            else -> hasLoginParam(oneShot.url)
        }

        if (requiresLogin && !UserInfoProxy.getInstance().isLogin()) {
            // 未登录时暂存请求，登录回调里按 requestId 判断是否仍是当前请求
            val requestId = ++pendingRequestId
            val request = PendingRequest(requestId, oneShot, ctaAction)
            pendingRequest = request
            val onLoginSuccess = Runnable { resumePendingRequest(request) }
            val onLoginCancel = Runnable { clearPendingIfMatches(request) }
            // Login is checked through two objects; when UserInfoProxy reports logged out but
            // AccountSession reports logged in, no dialog is shown and the tap is neither routed
            // nor kept.
            if (!AccountSession.getInstance().isLogin()) {
                val entryPoint = if (TextUtils.isEmpty(null)) AccountDefine.LoginSource.NONE else AccountDefine.LoginSource("")
                val subEntryPoint = if (TextUtils.isEmpty(null)) AccountDefine.BindSource.NONE else AccountDefine.BindSource("")
                val accountDefine = AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    entryPoint,
                    subEntryPoint
                )
                val params = LoginDialogParams()
                params.setForceLogin(false)
                params.setAccountDefine(accountDefine)
                params.setLoginScene("2")
                params.setOnLoginSuccess(onLoginSuccess)
                params.setOnLoginCancel(onLoginCancel)
                // The dialog is not forced; success resumes this request and cancel clears only
                // this request.
                MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params)
            } else {
                pendingRequest = null
            }
            return
        }

        routeCtaAction(oneShot, ctaAction)
    }

    private fun routeCtaAction(item: TelmeNiaReadyItem, ctaAction: String) {
        when (ctaAction) {
            "backup" -> CDBackupTaskHelper.openAlbumBackup("nu_card_v2", IgnoreBooleanCallback())
            "album" -> CloudDriveRouter.openFlutterPage(
                "/clouddrive/image_album_path",
                mapOf("albumHomeTab" to "highlights", "from" to "nu_card_v2")
            )
            "go_video_tab" -> CloudDriveRouter.openFlutterPage("/clouddrive/video_page")
            "go_search" -> CloudAppPlugin.openSearchPage(
                "nu_card_v2",
                "nu_card_v2",
                mapOf("source" to "nu_card_v2"),
                mapOf("search_type" to 0, "auto_focus" to true)
            )
            else -> {
                // Unknown actions fall back to the item's URL, and a blank URL does nothing.
                val targetUrl = item.url.trim()
                if (targetUrl.isNotEmpty()) openPageUrl(targetUrl)
            }
        }
    }

    private fun hasLoginParam(url: String): Boolean {
        val targetUrl = url.trim()
        if (targetUrl.isEmpty()) return false
        // The parsed value must equal Boolean true, so login is required only if the parser yields
        // that boolean.
        return QueryParamParser.parseQueryParams(targetUrl)["login"] == true
    }

    private fun openPageUrl(url: String) {
        try {
            val params = JSONObject()
            params.put("url", url)
            params.put("window_type", "biz")
            JSApiBizHandler.openPage(params)
        } catch (t: Throwable) {
            ULog.e("CloudDriveRouter", "openPageUrl error: ${t.message}")
        }
    }

    private fun resumePendingRequest(request: PendingRequest) {
        val targetRequest = pendingRequest
        // Ignores a success callback whose request was replaced, cleared or already consumed.
        if (targetRequest == null || targetRequest.requestId != request.requestId) return
        // If the proxy still reports no login, the request is dropped rather than routed.
        if (!UserInfoProxy.getInstance().isLogin()) {
            pendingRequest = null
            return
        }
        // Cleared before routing, so a repeated success callback cannot route the same tap twice.
        pendingRequest = null
        routeCtaAction(targetRequest.item, targetRequest.ctaAction)
    }

    private fun clearPendingIfMatches(request: PendingRequest) {
        // A cancel for an outdated request leaves the newer pending request in place.
        if (pendingRequest?.requestId == request.requestId) pendingRequest = null
    }
}
