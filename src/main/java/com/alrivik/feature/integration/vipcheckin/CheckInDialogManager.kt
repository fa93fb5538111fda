/*
 * Shows the home-page check-in dialog and, after a successful claim, a follow-up dialog whose
 * positive button opens a returned URL. checkHasCheckInTask is the gate: it returns early while a
 * dialog is showing or a login is pending, checks that the CMS data has a task id, title and
 * dates, then hands a CheckInTaskHandler to the message bus. Two volatile flags are the shared
 * state: dialogShowing is set after each show and cleared by onDialogDismiss or onDialogCancel,
 * and loggingIn is set by startLogin and cleared by clearLoggingIn or setLoggingIn. Shows,
 * positive clicks and cancels are reported as stat events.
 */
package com.alrivik.feature.integration.vipcheckin

import android.content.DialogInterface
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.Toast
import appcontext.AppContextHolder
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.integration.feedback.IntegrateConsumeType
import com.alrivik.feature.integration.vipcheckin.checkin.CheckInResponseData
import com.alrivik.feature.integration.vipcheckin.cms.CheckInCmsData
import com.alrivik.feature.personal.mianpage.AccountPageConfig
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import dialog.CheckInDialog
import message.MessageBus
import feedbackupload.ConsumeFeedbackTask
import request.CheckInRequest
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import fv2.KeyValueStore

object CheckInDialogManager {
    /**
     * True from the moment a dialog is shown until onDialogDismiss or onDialogCancel runs.
     * checkHasCheckInTask reads it to avoid stacking dialogs, and the claim callback reads it to
     * choose between updating the open dialog and opening a taste dialog.
     */
    @Volatile
    private var dialogShowing = false

    /**
     * Set by startLogin before the login window is requested, and checkHasCheckInTask returns
     * early while it is true. Only clearLoggingIn or setLoggingIn(false) reset it.
     */
    @Volatile
    private var loggingIn = false

    /**
     * Builds and shows the follow-up dialog after a successful claim. It uses the same CMS texts
     * and dates as the check-in dialog, plus an action button carrying the response's jumpUrl. The
     * URL is an empty string when the response, its data or the URL is null. The method then marks
     * dialogShowing and reports a show event with exp set to 1.
     */
    fun showTasteDialog(data: CheckInCmsData, checkResponse: CheckInResponseData?) {
        val context = AppContextHolder.getContext()
        val checkInDialog = CheckInDialog(context)
        checkInDialog.setTitle(data.title)
        checkInDialog.setSubTitle(data.subTitle)
        // String templates render a null date as the text "null". checkHasCheckInTask only lets
        // through data whose startDate, endDate and currentDate are non-empty.
        checkInDialog.setStartDate("${data.startDate}")
        checkInDialog.setDates(
            CheckInManager.formatDateRange("${data.startDate}", "${data.endDate}"),
            data.claimedDates ?: ArrayList(),
            "${data.currentDate}"
        )
        checkInDialog.setButtonText(data.btnText)
        checkInDialog.setActionButton(
            "立即体验",
            checkResponse?.data?.jumpUrl ?: ""
        )
        // Only the positive button acts: it loads the dialog's jumpUrl in a web window and reports
        // click_type exp. The listener returns false for every button.
        checkInDialog.setOnClickListener { dialog, button, extra ->
            if (ProDialog3.BUTTON_POSITIVE == button) {
                val webWindowParams = WebWindowParams().apply {
                    // jumpUrl is read from the dialog at click time, not from checkResponse.
                    tabId = checkInDialog.jumpUrl
                    pageType = 1
                }
                MessageBus.getInstance().sendMessage(
                    MessageDef.LOAD_URL,
                    0,
                    0,
                    webWindowParams
                )
                val statMap: MutableMap<String, String> = HashMap()
                statMap["click_type"] = "exp"
                // login_state is 1 when logged in and 0 otherwise. It is evaluated at click time,
                // not when the dialog was built.
                statMap["login_state"] =
                    if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
                StatAgent.clickEvent(
                    StatEvent.ofWithArg(
                        "Page_home_default",
                        "pre_setup_sign_poplayer_click",
                        StrUtil.concat3(
                            "8937521",
                            "pre_setup",
                            "sign_poplayer"
                        ),
                        "quark_home"
                    ),
                    statMap
                )
            }
            false
        }
        // A cancel reports close_exp under the same stat ids as the positive click, so only
        // click_type tells them apart.
        checkInDialog.setOnCancelListener {
            val statMap: MutableMap<String, String> = HashMap()
            statMap["click_type"] = "close_exp"
            statMap["login_state"] =
                if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
            StatAgent.clickEvent(
                StatEvent.ofWithArg(
                    "Page_home_default",
                    "pre_setup_sign_poplayer_click",
                    StrUtil.concat3(
                        "8937521",
                        "pre_setup",
                        "sign_poplayer"
                    ),
                    "quark_home"
                ),
                statMap
            )
        }
        checkInDialog.setOnDismissListener(AccountExitAction())
        checkInDialog.setCancelable(true)
        checkInDialog.show()
        // Set after show(); it is cleared only through onDialogDismiss or onDialogCancel.
        dialogShowing = true
        val statMap = HashMap<String, String>()
        statMap["exp"] = "1"
        statMap["login_state"] =
            if (!AccountManager.getInstance().isLoggedIn()) "0" else "1"
        StatAgent.showEvent(
            StatEvent.ofWithArg(
                "Page_home_default",
                "pre_setup_sign_poplayer_show",
                StrUtil.concat3(
                    "8937521",
                    "pre_setup",
                    "sign_poplayer"
                ),
                "quark_home"
            ),
            statMap
        )
    }

    /**
     * Clears dialogShowing so that checkHasCheckInTask can proceed again; the dialog argument is
     * ignored.
     */
    fun onDialogDismiss(dialog: DialogInterface?) {
        dialogShowing = false
    }

    /**
     * Shows the check-in dialog built from CMS data. The positive button has two modes, chosen by
     * the dialog's isExperience flag. When the flag is false, the button claims: it reports a
     * stat, submits a feedback task, then sends a request or starts a login. When the flag is
     * true, it opens jumpUrl. After show(), the method records data.mid under sp_last_check_flag,
     * submits a display feedback task and reports a show event with exp 0.
     */
    fun showCheckInDialog(data: CheckInCmsData) {
        val context = AppContextHolder.getContext()
        val checkInDialog = CheckInDialog(context)
        checkInDialog.setTitle(data.title)
        checkInDialog.setSubTitle(data.subTitle)
        checkInDialog.setStartDate("${data.startDate}")
        checkInDialog.setDates(
            CheckInManager.formatDateRange("${data.startDate}", "${data.endDate}"),
            data.claimedDates ?: ArrayList(),
            "${data.currentDate}"
        )
        checkInDialog.setButtonText(data.btnText)
        checkInDialog.setOnClickListener { _, button, _ ->
            if (ProDialog3.BUTTON_POSITIVE == button) {
                // Read on each click rather than captured when the listener is created.
                val isExperience = checkInDialog.isExperience
                if (!isExperience) {
                    // One timestamp is shared by the feedback task and by either the
                    // CheckInRequest or BackupSubCardListener, so they carry the same start time.
                    val startTime = System.currentTimeMillis()
                    val statMap = HashMap<String, String>().apply {
                        put("click_type", "sign")
                        put("login_state", if (AccountManager.getInstance().isLoggedIn()) "1" else "0")
                    }
                    StatAgent.clickEvent(
                        StatEvent.ofWithArg(
                            "Page_home_default",
                            "pre_setup_sign_poplayer_click",
                            StrUtil.concat3(
                                "8937521",
                                "pre_setup",
                                "sign_poplayer"
                            ),
                            "quark_home"
                        ),
                        statMap
                    )
                    // The sign click uses the COMMON_RES_CLICK consume type; close and display use
                    // COMMON_RES_CLOSE and COMMON_RES_DISPLAY below.
                    val consumeType = IntegrateConsumeType.COMMON_RES_CLICK.desc
                    val taskId = "${data.taskId}"
                    // Whether the task is submitted depends only on consumeType's desc being
                    // non-empty, because the other string checked is a non-empty literal.
                    if (!TextUtils.isEmpty("homepage_task_dialog") && !TextUtils.isEmpty(consumeType)) {
                        ThreadManager.submit(
                            ConsumeFeedbackTask(startTime, "homepage_task_dialog", taskId, consumeType, "homepage", "quark_admin"),
                            0
                        )
                    }
                    // A logged-in user claims right away; otherwise control skips this block and
                    // reaches startLogin.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        // On success, the callback updates or replaces the dialog on the UI
                        // thread, then shows a success toast and reports a show event with exp 1.
                        // On a null or unsuccessful response, it only shows a failure toast.
                        val callback = object : ValueCallback<CheckInResponseData> {
                            override fun onReceiveValue(checkResponse: CheckInResponseData?) {
                                if (checkResponse?.success == true) {
                                    ThreadManager.runOnUiThread {
                                        // If the check-in dialog is still up, it receives the
                                        // action button with the returned jumpUrl in place. If it
                                        // was closed in the meantime, a separate taste dialog is
                                        // opened with the same data and response.
                                        if (isDialogShowing()) {
                                            checkInDialog.setActionButton(
                                                "立即体验",
                                                checkResponse.data?.jumpUrl ?: ""
                                            )
                                        } else {
                                            CheckInLog.log(
                                                "IntegrateCheckInManager",
                                                "showTasteDialog: show check in dialog"
                                            )
                                            ThreadManager.runOnUiThread {
                                                showTasteDialog(data, checkResponse)
                                            }
                                        }
                                    }
                                    // The toast and stat below run on the thread that invoked the
                                    // callback, outside the runOnUiThread block, so they can
                                    // happen before the dialog changes.
                                    ToastManager.getInstance().showToast("会员权益已到账", Toast.LENGTH_SHORT)
                                    val statMap = HashMap<String, String>()
                                    statMap["exp"] = "1"
                                    statMap["login_state"] =
                                        if (!AccountManager.getInstance().isLoggedIn()) "0" else "1"
                                    StatAgent.showEvent(
                                        StatEvent.ofWithArg(
                                            "Page_home_default",
                                            "pre_setup_sign_poplayer_show",
                                            StrUtil.concat3(
                                                "8937521",
                                                "pre_setup",
                                                "sign_poplayer"
                                            ),
                                            "quark_home"
                                        ),
                                        statMap
                                    )
                                } else {
                                    ToastManager.getInstance()
                                        .showToast("服务异常，领取失败", Toast.LENGTH_SHORT)
                                }
                            }
                        }
                        // Without a network, the request is not sent. The network toast is shown,
                        // then the callback is called with null. That call takes the callback's
                        // failure branch, which shows its own failure toast as well.
                        if (!NetworkUtil.isNetworkConnected()) {
                            ToastManager.getInstance()
                                .showToast("网络异常，领取失败", Toast.LENGTH_SHORT)
                            callback.onReceiveValue(null)
                            return@setOnClickListener true
                        }
                        // The request carries the same startTime and the task id as a string; its
                        // result arrives through callback.
                        val request = CheckInRequest(startTime, "${data.taskId}", callback)
                        ThreadManager.execute(request)
                        return@setOnClickListener true
                    }
                    // The user is not logged in, so this opens the login window with
                    // BackupSubCardListener as the confirm action and BookShelfFeedLoadCallback as
                    // the cancel action. startLogin also sets loggingIn.
                    startLogin(
                        BackupSubCardListener(data, startTime),
                        BookShelfFeedLoadCallback(data)
                    )
                } else {
                    // Experience mode behaves like the taste dialog's positive button: it opens
                    // jumpUrl and reports click_type exp.
                    val webWindowParams = WebWindowParams().apply {
                        tabId = checkInDialog.jumpUrl
                        pageType = 1
                    }
                    MessageBus.getInstance().sendMessage(
                        MessageDef.LOAD_URL,
                        0,
                        0,
                        webWindowParams
                    )

                    val statMap = HashMap<String, String>()
                    statMap["click_type"] = "exp"
                    statMap["login_state"] =
                        if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
                    StatAgent.clickEvent(
                        StatEvent.ofWithArg(
                            "Page_home_default",
                            "pre_setup_sign_poplayer_click",
                            StrUtil.concat3(
                                "8937521",
                                "pre_setup",
                                "sign_poplayer"
                            ),
                            "quark_home"
                        ),
                        statMap
                    )
                }
            }
            // The logged-in claim path returns true above; every other path, including
            // non-positive buttons, returns false.
            false
        }
        // A close reports close_exp in experience mode. Otherwise it reports close and submits a
        // feedback task with the close consume type and a fresh timestamp.
        checkInDialog.setOnCancelListener { _ ->
            val isExperience = checkInDialog.isExperience
            if (isExperience) {
                val statMap = HashMap<String, String>()
                statMap["click_type"] = "close_exp"
                statMap["login_state"] =
                    if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
                StatAgent.clickEvent(
                    StatEvent.ofWithArg(
                        "Page_home_default",
                        "pre_setup_sign_poplayer_click",
                        StrUtil.concat3(
                            "8937521",
                            "pre_setup",
                            "sign_poplayer"
                        ),
                        "quark_home"
                    ),
                    statMap
                )
            } else {
                val statMap = HashMap<String, String>()
                statMap["click_type"] = "close"
                statMap["login_state"] =
                    if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
                StatAgent.clickEvent(
                    StatEvent.ofWithArg(
                        "Page_home_default",
                        "pre_setup_sign_poplayer_click",
                        StrUtil.concat3(
                            "8937521",
                            "pre_setup",
                            "sign_poplayer"
                        ),
                        "quark_home"
                    ),
                    statMap
                )
                val consumeType = IntegrateConsumeType.COMMON_RES_CLOSE.desc
                val taskId = "${data.taskId}"
                val startTime = System.currentTimeMillis()
                if (!TextUtils.isEmpty("homepage_task_dialog") && !TextUtils.isEmpty(consumeType)) {
                    ThreadManager.submit(
                        ConsumeFeedbackTask(startTime, "homepage_task_dialog", taskId, consumeType, "homepage", "quark_admin"),
                        0
                    )
                }
            }
        }
        checkInDialog.setOnDismissListener(AppBarOffsetListener())
        checkInDialog.setCancelable(true)
        checkInDialog.show()
        dialogShowing = true
        // Stores which CMS item was shown; checkHasCheckInTask reads it back and compares it with
        // the next data.mid.
        KeyValueStore.putString("sp_last_check_flag", data.mid)
        val startTime = System.currentTimeMillis()
        val consumeType = IntegrateConsumeType.COMMON_RES_DISPLAY.desc
        val taskId = "${data.taskId}"
        if (!TextUtils.isEmpty("homepage_task_dialog") && !TextUtils.isEmpty(consumeType)) {
            ThreadManager.submit(
                ConsumeFeedbackTask(startTime, "homepage_task_dialog", taskId, consumeType, "homepage", "quark_admin"),
                0
            )
        }
        val statMap = HashMap<String, String>()
        // exp 0 marks the check-in dialog's show event; the taste dialog and successful claims
        // report exp 1.
        statMap["exp"] = "0"
        statMap["login_state"] =
            if (AccountManager.getInstance().isLoggedIn()) "1" else "0"
        StatAgent.showEvent(
            StatEvent.ofWithArg(
                "Page_home_default",
                "pre_setup_sign_poplayer_show",
                StrUtil.concat3(
                    "8937521",
                    "pre_setup",
                    "sign_poplayer"
                ),
                "quark_home"
            ),
            statMap
        )
    }

    /**
     * Resets loggingIn; setLoggingIn does the same with an explicit value.
     */
    fun clearLoggingIn() {
        loggingIn = false
    }

    /**
     * Has the same effect as onDialogDismiss: it clears dialogShowing and ignores the dialog
     * argument.
     */
    fun onDialogCancel(dialog: DialogInterface?) {
        dialogShowing = false
    }

    /**
     * The guards run in order: a dialog already showing, then a pending login, then the required
     * fields. For example, data with taskId 0 logs "no check in task" and returns without sending
     * anything. Data that passes every guard sends CURRENT_WINDOW_IS_IN_HOME carrying a
     * CheckInTaskHandler built from it.
     */
    fun checkHasCheckInTask(data: CheckInCmsData?) {
        if (isDialogShowing()) {
            CheckInLog.log("IntegrateCheckInManager", "checkHasCheckInTask: isShowing")
            return
        }
        if (loggingIn) {
            CheckInLog.log("IntegrateCheckInManager", "checkHasCheckInTask: isLogin")
            return
        }
        val lastMid =
            KeyValueStore.getString("sp_last_check_flag", "")
        if (!lastMid.isNullOrEmpty() && lastMid == data?.mid) {
            CheckInLog.log(
                "IntegrateCheckInManager",
                "checkHasCheckInTask: has checked"
            )
        }
        // Only the task id, the title and the three dates are required, and taskId 0 counts as no
        // task. A null data also ends here.
        if (data == null
            || data.taskId == 0L
            || data.title.isNullOrEmpty()
            || data.startDate.isNullOrEmpty()
            || data.endDate.isNullOrEmpty()
            || data.currentDate.isNullOrEmpty()
        ) {
            CheckInLog.log(
                "IntegrateCheckInManager",
                "checkHasCheckInTask: no check in task"
            )
            return
        }
        CheckInLog.log(
            "IntegrateCheckInManager",
            "checkHasCheckInTask: has check in task"
        )
        MessageBus.getInstance().sendMessage(
            MessageDef.CURRENT_WINDOW_IS_IN_HOME,
            0,
            0,
            CheckInTaskHandler(data)
        )
    }

    /**
     * Also read by the claim callback in showCheckInDialog after the network response.
     */
    fun isDialogShowing(): Boolean {
        return dialogShowing
    }

    fun setLoggingIn(logging: Boolean) {
        loggingIn = logging
    }

    /**
     * Marks a login as pending and builds an AccountPageConfig with check_in_for_vip as both the
     * login and bind source. It attaches the given confirm and cancel runnables and posts the
     * config to open the personal login window. It then schedules BookCaptureProcessor through
     * ThreadManager.postDelayed with arguments 2 and 10000L.
     */
    fun startLogin(confirm: Runnable, cancel: Runnable) {
        // Set before posting, so a checkHasCheckInTask call that arrives while the window is
        // opening already returns early.
        loggingIn = true
        val accountPageConfig = AccountPageConfig()
        accountPageConfig.setReserved(false)
        accountPageConfig.setAccountDefine(
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource("check_in_for_vip"),
                AccountDefine.BindSource("check_in_for_vip")
            )
        )
        accountPageConfig.setSubTitle("2")
        accountPageConfig.setOnConfirm(confirm)
        accountPageConfig.setOnCancel(cancel)
        MessageBus.getInstance().postMessage(
            MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW,
            0,
            0,
            accountPageConfig
        )
        ThreadManager.postDelayed(2, BookCaptureProcessor(), 10000L)
    }

}
