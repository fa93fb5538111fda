package com.alrivik.feature.clouddrive.plugins;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cloud.signin.BooleanCallback;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers a sign-in (checkin) call with {"success": flag}. The AtomicBoolean is shared with the
 * caller, so the result gets at most one reply even if this callback fires again.
 */
class SignInTaskCallback implements BooleanCallback {
    final AtomicBoolean called;
    final MethodChannel.Result result;

    SignInTaskCallback(CloudDrivePlugin cloudDrivePlugin, AtomicBoolean called, MethodChannel.Result result) {
        this.called = called;
        this.result = result;
    }

    @Override // app.cloud.signin.BooleanCallback
    public void onResult(boolean success) {
        // A MethodChannel result may be answered only once, so later invocations are dropped.
        if (!this.called.compareAndSet(false, true)) {
            return;
        }
        HashMap resultMap = new HashMap();
        resultMap.put("success", success);
        this.result.success(resultMap);
    }
}
