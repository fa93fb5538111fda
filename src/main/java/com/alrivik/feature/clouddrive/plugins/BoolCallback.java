/*
 * Replies to a Flutter method call with a map holding "success", sending at most one reply for all
 * callbacks that share the same flag.
 */
package com.alrivik.feature.clouddrive.plugins;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cloud.signin.BooleanCallback;

class BoolCallback implements BooleanCallback {
    /**
     * Shared with other callbacks for the same call, so only the first one to fire replies.
     */
    final AtomicBoolean called;
    final MethodChannel.Result result;

    BoolCallback(CloudDrivePlugin cloudDrivePlugin, AtomicBoolean called, MethodChannel.Result result) {
        this.called = called;
        this.result = result;
    }

    @Override // app.cloud.signin.BooleanCallback
    public void onResult(boolean success) {
        // compareAndSet flips false to true for exactly one caller; every later result is dropped
        // silently.
        if (!this.called.compareAndSet(false, true)) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("success", success);
        this.result.success(hashMap);
    }
}
