/*
 * Adapts ErrorCallback to Logger2: each error's message and throwable, either possibly null, go
 * straight to logError.
 */
package com.alrivik.base.kmp;

import app.errors.ErrorCallback;
import logging.Logger2;
import org.jetbrains.annotations.Nullable;

public final class KmpErrorLogBridge implements ErrorCallback {
    @Override
    public void onError(@Nullable String message, @Nullable Throwable e) {
        Logger2.logError(message, e);
    }
}
