package com.norveza.platform.framework.util;

import android.os.Handler;
import android.os.Looper;

/** The one Handler on the main thread, for posting UI work from anywhere. */
public final class MainHandler {
    private static volatile Handler handler;

    private MainHandler() {
    }

    public static Handler getMainHandler() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
