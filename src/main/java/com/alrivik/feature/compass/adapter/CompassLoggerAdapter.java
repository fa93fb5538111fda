/*
 * Passes each of the web engine's log calls straight to ULog at the same level (debug, info,
 * warning, error), keeping the tag, message and throwable as given; one shared instance serves
 * every caller.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.sdk.ulog.ULog;
import com.uc.webview.base.klog.ILogger;

/**
 * Writes the web engine's log into the app log.
 */
public final class CompassLoggerAdapter implements ILogger {

    private static final CompassLoggerAdapter INSTANCE = new CompassLoggerAdapter();

    private CompassLoggerAdapter() {
    }

    /**
     * The only way to get the adapter, since the constructor is private.
     */
    public static CompassLoggerAdapter get() {
        return INSTANCE;
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        ULog.d(tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        ULog.i(tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        ULog.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        ULog.e(tag, msg, tr);
    }
}
