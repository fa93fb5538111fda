/*
 * Handles the result of a credit check made before a template is generated. It first cancels the
 * picture view's pending timeout task and dismisses any toast. It then continues generation, shows
 * the insufficient-points window, or shows a request-failure toast. It reads generator,
 * channelData, timeoutTask and dialogLayer directly from the ASDetailTemplatePicView it was built
 * with.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;

import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;
import com.talvovex.home.credit.ASCreditInsufficientPointsWindow;
import com.talvovex.home.detail.ASDetailGenerator;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import messaging.MessageBus;

public final class GenerateResultCallback implements ASDetailGenerator.CreditCallback {
    final ASDetailTemplatePicView picView;
    final UploadFileItem uploadItem;

    GenerateResultCallback(ASDetailTemplatePicView picView, UploadFileItem uploadItem) {
        this.picView = picView;
        this.uploadItem = uploadItem;
    }

    @Override
    public void onResult(boolean isSuccess, boolean isEnough) {
        // The timeout task is removed first so it does not also fire once a result has arrived.
        ThreadManager.removeRunnable(picView.timeoutTask);
        ToastManager.getInstance().dismiss();
        if (isSuccess) {
            // isEnough is checked only after a successful request.
            if (isEnough) {
                if (picView.generator != null) {
                    picView.generator.canUseTemplate(
                            picView.channelData, uploadItem);
                }
            } else {
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    // templateType stays null when there is no channel data or typed data, and it
                    // is still passed to mapTypeToGenAction.
                    String templateType = null;
                    if (picView.channelData != null) {
                        ASHomeGalbeTixData templateData =
                                (ASHomeGalbeTixData) picView.channelData.getTypedData();
                        if (templateData != null) {
                            templateType = templateData.getType();
                        }
                    }
                    ASCreditInsufficientPointsWindow window =
                            new ASCreditInsufficientPointsWindow(
                                    context, WelleVexHelper.mapTypeToGenAction(templateType));
                    // The window is shown by sending MSG_SHOW_DIALOG_WINDOW over MessageBus; no
                    // window is shown when there is no app context.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0, window);
                }
            }
            // The dialog layer is dismissed in both success branches and left open when the
            // request failed.
            picView.dialogLayer.dismiss();
        } else {
            ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.ai_studio_request_fail), 0);
        }
    }
}
