/*
 * Kotlin Function0 that, on each invoke, registers its BackupDevice key with the shared
 * JsSdkBridge, passing the key's hashCode, and returns the result.
 */
package com.alrivik.base.kmp;

import com.uc.base.jssdk.JsSdkBridge;

import kotlin.jvm.functions.Function0;

public final class JssdkObjectProvider implements Function0 {
    public final BackupDevice key;

    public JssdkObjectProvider(BackupDevice key) {
        this.key = key;
    }

    @Override
    public final Object invoke() {
        return JsSdkBridge.getInstance().register(this.key, this.key.hashCode(), false);
    }
}
