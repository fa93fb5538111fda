/*
 * Handles cloud drive deep links in a fixed order. It parses source and the params JSON, rejects
 * links that ask for a newer version, and sends a logged-out user to login when need_login is set.
 * It then checks that the link's account matches the logged-in one before dispatching the action.
 * The account check runs on another thread (MemberCheckTask for uhx6, SameAccountCheckTask for
 * user_token) and yields an int code 0, 1 or 2, which handleResultCode turns into dispatch, the
 * switch dialog, or an error toast. Only open_file links build statParams and report failures
 * through reportOpenFile.
 */
package com.alrivik.feature.deeplink.handler

import appcontext.AppContextHolder
import logging.Logger2
import app.clouddrive3.CloudDriveAccountStats
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.config.SoftInfo
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.SameAccountCheckTask
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.newshare.SwitchAccountDialog
import com.alrivik.feature.flutter.FlutterPageUtil
import com.alrivik.feature.flutter.FlutterStartupManager
import com.alrivik.feature.flutter.FlutterWindowHolder
import com.alrivik.feature.personal.mianpage.LoginDialogParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.deeplink.DeepLink
import app.deeplink.DeepLinkHandler
import messages.CardMessages
import driveparams.OpenFileParams
import functional.Callback2
import messaging.MessageCenter
import rallevio.RalleVioFileStat.reportOpenFile
import rallevio.RalleVioFileStat.toFilteredStringMap
import org.json.JSONException
import org.json.JSONObject
import util.StringUtils2

class CloudDriveDeeplinkHandler : DeepLinkHandler {

    /**
     * Shows the switch-account prompt. Proceeding leads to the login window through
     * continueAfterAccountSwitch. Cancelling, or having no top activity, runs DeferredReportAction
     * with the given error reason.
     */
    private fun showAccountMismatchDialog(
        deepLink: DeepLink,
        entrance: String,
        isQwenFlow: Boolean,
        shouldReportStats: Boolean,
        fid: String,
        statParams: Map<String, String>,
        errorReason: String,
    ) {
        val currentAccount = AccountManager.getInstance().getAccountInfo()
        val tipsName = currentAccount?.getNickname()
        // For nickname A the tips read 「A」 in the middle; for a null or empty nickname the
        // bracketed part is left out entirely.
        val middle = if (tipsName.isNullOrEmpty()) "" else "「$tipsName」"
        val tips = "当前账号与APP内登录账号${middle}不一致，请切换后再试。"

        // Dialog exposure is tracked only in the isQwenFlow case.
        if (isQwenFlow) CloudDriveAccountStats.trackAccountSwitchShow(if (isQwenFlow) "qw_claw" else entrance)

        val onCancel = DeferredReportAction(shouldReportStats, this, fid, statParams, errorReason)
        val onProceed = Runnable {
            continueAfterAccountSwitch(
                isQwenFlow,
                this,
                entrance,
                deepLink,
                shouldReportStats,
                fid,
                statParams
            )
        }

        val activity = AppContextHolder.getTopActivity()
        // With no top activity no dialog can be shown, so the cancel path runs at once.
        if (activity == null) {
            onCancel.invoke()
        } else {
            SwitchAccountDialog(activity, onProceed, onCancel).apply {
                setTipsText(tips)
                show()
            }
        }
    }

    companion object {

        /**
         * Called when the user confirms the account switch dialog: opens the login window.
         */
        private fun continueAfterAccountSwitch(
            isQwenFlow: Boolean,
            handler: CloudDriveDeeplinkHandler,
            entrance: String,
            deepLink: DeepLink,
            shouldReportStats: Boolean,
            fid: String,
            statParams: Map<String, String>,
        ) {
            if (isQwenFlow) CloudDriveAccountStats.trackAccountSwitchClick(if (isQwenFlow) "qw_claw" else entrance)
            // The login cancel action is LoginCancelReportRunnable only for open_file links; other
            // links pass null.
            handler.showLoginWindow(
                deepLink,
                isQwenFlow,
                if (shouldReportStats) LoginCancelReportRunnable(handler, fid, statParams) else null
            )
        }

        /**
         * Runs after FidParseTask succeeds and opens only the first entry of the parsed list.
         */
        private fun openFirstParsedFile(
            handler: CloudDriveDeeplinkHandler,
            deepLink: DeepLink,
            module: String,
            isQwenFlow: Boolean,
            statParams: Map<String, String>,
            parsedFids: List<String>,
        ) {
            handler.openFlutterPage(deepLink, parsedFids.first(), module, isQwenFlow, statParams)
        }

        /**
         * Turns the account check code into an outcome. Code 0 dispatches the link as if no check
         * were needed. Code 1 shows the switch dialog with reason account_mismatch. Code 2 toasts
         * a network error and, for open_file, reports account_check_failed. Any other code does
         * nothing. Exceptions thrown by these paths are logged and, for open_file, reported with
         * the exception's simple class name.
         */
        @JvmStatic
        fun handleResultCode(
            handler: CloudDriveDeeplinkHandler,
            deepLink: DeepLink,
            action: String,
            fid: String,
            url: String,
            module: String,
            source: String,
            isQwenFlow: Boolean,
            shouldReportStats: Boolean,
            statParams: Map<String, String>,
            resultCode: Int,
        ) {
            try {
                when (resultCode) {
                    0 -> {
                        // 账号相同
                        handler.dispatchAction(
                            deepLink,
                            action,
                            fid,
                            url,
                            module,
                            isQwenFlow,
                            statParams
                        )
                    }

                    2 -> {
                        // 请求失败（网络异常、解析异常等），给用户明确提示
                        ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.toast_net_error), 1)
                        if (shouldReportStats) reportStat(
                            handler,
                            fid,
                            statParams,
                            "account_check_failed"
                        )
                    }

                    1 -> {
                        // 查出和要查 uid 对应账号为非会员/没查到，这种情况需要切换到要查uid对应的账号
                        handler.showAccountMismatchDialog(
                            deepLink,
                            source,
                            isQwenFlow,
                            shouldReportStats,
                            fid,
                            statParams,
                            "account_mismatch"
                        )
                    }
                }
            } catch (e: Exception) {
                if (shouldReportStats) reportStat(
                    handler,
                    fid,
                    statParams,
                    "account_check_failed",
                    e.javaClass.simpleName
                )
                Logger2.error("handle deeplink  error: ", e)
            }
        }

        /**
         * Reports the open as failed (success flag false) with the reason and an optional
         * exception class name.
         */
        @JvmStatic
        fun reportStat(
            handler: CloudDriveDeeplinkHandler,
            fid: String,
            statParams: Map<String, String>,
            errorReason: String,
            javaException: String? = null,
        ) {
            reportOpenFile(
                fid,
                statParams,
                false,
                errorReason,
                null,
                javaException
            )
        }
    }

    override fun handleDeepLink(deepLink: DeepLink): Boolean {
        // 1. 获取入口来源 和 扩展参数
        val source = deepLink.getQueryParam("source", "")
        val paramsStr = deepLink.getQueryParam("params", "")

        // Malformed params JSON is swallowed, so every field becomes empty. Such a link still
        // passes the checks, and once they succeed it ends in the default openFlutterApp branch of
        // dispatchAction.
        val paramsJson = if (paramsStr.isNotEmpty()) {
            try {
                JSONObject(paramsStr)
            } catch (e: JSONException) {
                null
            }
        } else null
        val action: String = paramsJson?.optString("action", "") ?: ""
        val fid: String = paramsJson?.optString("fid", "") ?: ""
        val url: String = paramsJson?.optString("url", "") ?: ""
        val module: String = paramsJson?.optString("module", "") ?: ""
        // A source of "qwen" turns on the extra CloudDriveAccountStats tracking and the qw_claw
        // login source.
        val isQwenFlow = "qwen" == source
        // Only open_file links collect statParams; every other action uses an empty map.
        val shouldReportStats = "open_file" == action
        val statParams = if (shouldReportStats) {
            val statParamsStr = deepLink.getQueryParam("statParams", "")
            val statParamsJson = if (statParamsStr.isNotEmpty()) {
                try {
                    JSONObject(statParamsStr)
                } catch (e: JSONException) {
                    null
                }
            } else null
            // When statParams has no non-blank source, it takes the query source first and
            // params.source second. For example, source=qwen with statParams {} gives {source:
            // qwen}.
            statParamsJson.toFilteredStringMap().toMutableMap().apply {
                if (this["source"].isNullOrBlank()) {
                    val resolvedSource =
                        source.takeIf { it.isNotEmpty() } ?: (paramsJson?.optString("source", "")
                            ?: "")
                    if (resolvedSource.isNotEmpty()) {
                        this["source"] = resolvedSource
                    }
                }
            }
        } else emptyMap<String, String>()
        if (isQwenFlow) CloudDriveAccountStats.trackQianwenLaunchShow(fid, if (isQwenFlow) "qw_claw" else source)
        // 2. 权限处理，判断是否支持，如果不支持，弹消息
        val ver = deepLink.getQueryParam("ver", "")
        val currentVer = SoftInfo.getVersionName()

        // An empty ver skips this check. When compareVersion ranks ver above the installed version
        // name, the cloud drive entry page opens instead, and an open_file link is reported as
        // version_unsupported.
        if (ver.isNotEmpty() && StringUtils2.compareVersion(ver, currentVer) > 0) {
            // 版本不支持
            if (isQwenFlow) CloudDriveAccountStats.trackVersionUpdateDialogShow(if (isQwenFlow) "qw_claw" else source)
            FlutterStartupManager.getInstance().openFlutterApp(CloudDriveConfig.CLOUD_DRIVE_ENTRY_URL);
            if (shouldReportStats) {
                reportStat(this, fid, statParams, "version_unsupported")
            }
            return true
        }
        // 3. 登录处理
        val needLogin =
            Tools.parseBool(deepLink.getQueryParam("need_login", "false"), false)
        val isLogined = AccountManager.getInstance().isLogin()
        // Applies only when need_login is true and nobody is logged in. Returning here means no
        // account check runs until login leads back through DeepLinkDispatchRunnable.
        if (needLogin && !isLogined) {
            // 跳转到登录窗口，登录取消回调仅 open_file 时设置
            showLoginWindow(
                deepLink,
                isQwenFlow,
                if (shouldReportStats) LoginCancelRunnable(this, fid, statParams) else null
            )
            return true
        }
        // 4. 检查用户账号是否匹配
        val userToken = deepLink.getQueryParam("user_token", "")
        val uhx6 = deepLink.getQueryParam("uhx6", "")
        // uhx6 wins when both tokens are present. SameAccountCheckTask's string reply is wrapped
        // in AccountCheckCallback to become the same 0, 1 or 2 code that MemberCheckTask produces.
        if (uhx6.isNotEmpty() || userToken.isNotEmpty()) {
            // Both check paths deliver into this one callback, built from all of the link's
            // values.
            val exceptionCallback =
                FilePathValueCallback(
                    this,
                    deepLink,
                    action,
                    fid,
                    url,
                    module,
                    source,
                    isQwenFlow,
                    shouldReportStats,
                    statParams
                )

            if (uhx6.isNotEmpty()) {
                ThreadManager.post(
                    ThreadManager.THREAD_BACKGROUND,
                    MemberCheckTask(
                        uhx6,
                        exceptionCallback
                    )
                )
            } else {
                ThreadManager.execute(
                    SameAccountCheckTask(
                        AccountManager.getInstance(),
                        userToken,
                        AccountCheckCallback(exceptionCallback)
                    )
                )
            }
        } else {
            // uhx6 和 user_token 都为空，无法校验账号，直接跳转 Flutter
            dispatchAction(deepLink, action, fid, url, module, isQwenFlow, statParams)
        }
        // Always true: every outcome, including a version rejection or a still-pending account
        // check, is treated as handled.
        return true
    }

    /**
     * With no module, and a link that targets /clouddrive/main or the page already in the current
     * Flutter window, only MSG_OPEN_CLOUD_FILE is sent. Otherwise MSG_OPEN_FLUTTER_APP is sent
     * synchronously first, and the same open-file message follows.
     */
    private fun openFlutterPage(
        deepLink: DeepLink,
        fid: String,
        module: String,
        isQwenFlow: Boolean,
        statParams: Map<String, String>,
    ) {
        // Sets the pending stats source to direct before opening, for isQwenFlow only.
        if (isQwenFlow) CloudDriveAccountStats.setPendingSource("direct")
        val path = FlutterPageUtil.getPageKey(deepLink.getUrl())
        val crttFlutterWindow = FlutterWindowHolder.getInstance().getCurrentFlutterWindow()
        if (module.isEmpty() && (deepLink.getPath() == "/clouddrive/main" ||
                    (crttFlutterWindow != null && !path.isNullOrEmpty() &&
                            path == crttFlutterWindow.windowPageName))
        ) {
            MessageCenter.getInstance().sendMessage(
                CardMessages.MSG_OPEN_CLOUD_FILE, 0, 0,
                OpenFileParams(fid, statParams)
            )
        } else {
            MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, deepLink.getUrl())
            MessageCenter.getInstance().sendMessage(
                CardMessages.MSG_OPEN_CLOUD_FILE, 0, 0,
                OpenFileParams(fid, statParams)
            )
        }
    }

    private fun dispatchAction(
        deepLink: DeepLink,
        action: String,
        fid: String,
        url: String,
        module: String,
        isQwenFlow: Boolean,
        statParams: Map<String, String>,
    ) {
        if ("open_file" == action) {
            if (fid.isNotEmpty()) {
                // Fids that start with ~1 go through FidParseTask. On success the first parsed fid
                // opens on thread 2; on failure FileInfoFailedCallback runs.
                if (fid.startsWith("~1")) {
                    // 短 token，异步解析为真实 fid 后再跳转 Flutter
                    val fids = listOf(fid)
                    val onSuccess = Callback2<List<String>, Unit> { parsedFids ->
                        openFirstParsedFile(
                            this,
                            deepLink,
                            module,
                            isQwenFlow,
                            statParams,
                            parsedFids
                        )
                    }
                    val onFailure = FileInfoFailedCallback(
                        this,
                        fid,
                        statParams
                    )
                    if (fids.isEmpty()) {
                        ThreadManager.post(2) { onFailure.invoke() }
                    } else {
                        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, FidParseTask(fids, onFailure, onSuccess))
                    }
                } else {
                    openFlutterPage(deepLink, fid, module, isQwenFlow, statParams)
                }
            } else {
                // An open_file link with an empty fid is reported as invalid_params. No
                // shouldReportStats check is needed because action is open_file here. The link's
                // URL then opens in the app as a fallback.
                reportStat(this, fid, statParams, "invalid_params")
                FlutterStartupManager.getInstance().openFlutterApp(deepLink.getUrl());
            }
        } else if ("open_url" == action) {
            // The app page opens synchronously first. The url loads 500 ms later on the UI thread,
            // and only if it is a valid URL; otherwise just the app page remains.
            MessageCenter.getInstance()
                .sendMessageSync(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, deepLink.getUrl())
            if (URLUtil.isValidUrl(url)) {
                ThreadManager.postDelayed(
                    ThreadManager.THREAD_UI,
                    LoadUrlRunnable(url),
                    500
                )
            }
        } else {
            // Any other action, including an empty one, simply opens the link's URL in the app.
            FlutterStartupManager.getInstance().openFlutterApp(deepLink.getUrl())
        }
    }

    /**
     * Requests the personal login window as a full page rather than a dialog, with login type "2".
     * On success DeepLinkDispatchRunnable receives the original link; on cancel the given runnable
     * runs, which may be null.
     */
    private fun showLoginWindow(
        deepLink: DeepLink,
        isQwenFlow: Boolean,
        runnable: Runnable?,
    ) {
        val params = LoginDialogParams()
        params.setShowAsDialog(false)
        params.setAccountDefine(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.CLOUD_DRIVE_DEEPLINK, AccountDefine.SourceInfo.DEEPLINK
            )
        )
        params.setLoginType("2")
        params.setOnLoginSuccess(DeepLinkDispatchRunnable(deepLink))
        params.setOnLoginCancel(runnable)
        // The source qw_claw is set only in the isQwenFlow case.
        if (isQwenFlow) params.setSource("qw_claw")
        MessageCenter.getInstance()
            .sendMessage(
                MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0,
                params
            )
    }
}
