/*
 * Handles a check-in response for the given CMS data. On success, it opens the taste dialog on the
 * UI thread, shows a success toast and reports a show event with exp 1. On a null or failed
 * response, it only shows a failure toast.
 */
package com.alrivik.feature.integration.vipcheckin

import android.webkit.ValueCallback
import android.widget.Toast
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.integration.vipcheckin.checkin.CheckInResponseData
import com.alrivik.feature.integration.vipcheckin.cms.CheckInCmsData
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

class CheckInResponseCallback(private val data: CheckInCmsData) :
    ValueCallback<CheckInResponseData> {
    override fun onReceiveValue(checkResponse: CheckInResponseData?) {
        if (checkResponse?.success == true) {
            // Unlike the inline callback in showCheckInDialog, this one does not check
            // isDialogShowing, so every success opens a new taste dialog.
            ThreadManager.runOnUiThread {
                CheckInLog.log(
                    "IntegrateCheckInManager",
                    "showTasteDialog: show check in dialog"
                )
                ThreadManager.runOnUiThread {
                    CheckInDialogManager.showTasteDialog(data, checkResponse)
                }
            }
            // The toast and stat run on the calling thread, not inside the runOnUiThread block.
            ToastManager.getInstance().showToast("会员权益已到账", Toast.LENGTH_SHORT)
            val statMap = HashMap<String, String>()
            statMap["exp"] = "1"
            statMap["login_state"] =
                if (!AccountManager.getInstance()
                        .isLoggedIn()
                ) "0" else "1"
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
