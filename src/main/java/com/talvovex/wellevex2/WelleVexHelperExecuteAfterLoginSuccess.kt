/*
 * Checks the user's credit balance for a generation template and reports through the callback
 * whether generation may go on. If the balance is too low, it asks the observer to hide the
 * keyboard and then posts an insufficient-points dialog. A non-zero result code shows a toast with
 * that code's message instead.
 */
package com.talvovex.wellevex2

import com.talvovex.home.credit.ASCreditInsufficientPointsWindow
import com.talvovex.input.InputUtils
import com.talvovex.xlist.XLoadingFooter
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.bririlin.kmp_ai_studio.qwen.toCreditResult
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import app.lookup.ActionHandler
import app.lookup.SequentialIds
import appcontext.AppContextHolder
import messaging.MessageBus

suspend fun executeAfterLoginSuccess(
    creditScene: String?,
    templateType: String,
    observer: ActionHandler?,
    callback: ValueCallback2<Boolean>?
) {
    // Stays false unless the fetch returns code 0 with a sufficient balance, so the toast, dialog
    // and exception paths all report false.
    var canProceed = false
    try {
        WelleVexHelper.scheduleCacheRefresh()
        // A null or empty creditScene falls back by template type: for example, null with
        // "PIC_TO_VIDEO" gives "txtImageToVideo", and any other type gives
        // "txtImageToSpecialEffects".
        val scene = creditScene?.ifEmpty { null }
            ?: if (templateType == "TEXT_TO_VIDEO" || templateType == "PIC_TO_VIDEO")
                "txtImageToVideo"
            else "txtImageToSpecialEffects"
        val result = ASCreditModel.fetchCredit(scene).toCreditResult()
        WelleVexHelper.cancelCacheRefresh()

        if (result.code() == 0) {
            if (result.isSufficient) {
                canProceed = true
            } else {
                // 键盘显示时先收起键盘，延迟后再弹 dialog
                val needDelay = InputUtils.isKeyboardShowing()
                // With the keyboard shown, the observer gets action 15 with three flags, and the
                // dialog is posted 100 ms later; otherwise the delay is 0.
                if (needDelay) {
                    val param = HashMap<Any, Any>()
                    param[SequentialIds.fifthId] = false
                    param[SequentialIds.seventhId] = true
                    param[SequentialIds.sixthId] = true
                    observer?.handleAction(15, param, null)
                }
                ThreadManager.postDelayed(
                    2,
                    { showInsufficientPointsDialog(templateType) },
                    if (needDelay) 100L else 0L
                )
            }
        } else {
            ToastManager.getInstance()
                .showToast(XLoadingFooter.getMessage(result.code()), 0)
        }
    } catch (e: Exception) {
        // 积分查询异常时回调 false
    }
    // Runs after the try block, so any caught Exception still yields a reply; the dialog is posted
    // asynchronously and may appear after this.
    callback?.onReceiveValue(canProceed)
}

/**
 * Builds the dialog on the application context, so it does not depend on any activity.
 */
private fun showInsufficientPointsDialog(templateType: String) {
    val genAction = WelleVexHelper.mapTypeToGenAction(templateType)
    MessageBus.getInstance().post(
        MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0,
        ASCreditInsufficientPointsWindow(AppContextHolder.getContext(), genAction)
    )
}
