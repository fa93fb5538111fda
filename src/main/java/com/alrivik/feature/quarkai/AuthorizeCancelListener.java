/*
 * Turns a cancel of the protocol dialog into a FALSE answer on the result callback, after logging
 * it.
 */
package com.alrivik.feature.quarkai;

import android.content.DialogInterface;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;

/**
 * Cancelling the protocol dialog (back key, touch outside) counts as not agreeing.
 */
public final class AuthorizeCancelListener implements DialogInterface.OnCancelListener {
    public final ValueCallback<Boolean> resultCallback;

    public AuthorizeCancelListener(ValueCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ULog.i("AiAuthorizeNew", "协议弹窗被取消");
        // A null callback only logs. The listener keeps no state, so each cancel answers again.
        if (resultCallback != null) {
            resultCallback.onReceiveValue(Boolean.FALSE);
        }
    }
}
