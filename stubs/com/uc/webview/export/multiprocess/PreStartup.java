/*
 * Stand-in for the web engine SDK's PreStartup (com.uc.webview.export.multiprocess), which no
 * public registry serves: starts the engine's render process ahead of the first page. The host
 * engine starts its own renderer, so this warms it by creating its shared state once on the main
 * thread.
 */
package com.uc.webview.export.multiprocess;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PreStartup {
    private static volatile boolean sStarted;

    private PreStartup() {
    }

    public static void startup(final Context context) {
        if (sStarted || context == null) {
            return;
        }
        sStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    android.webkit.WebSettings.getDefaultUserAgent(context.getApplicationContext());
                } catch (RuntimeException ignored) {
                    // no WebView provider on this device
                }
            }
        });
    }
}
