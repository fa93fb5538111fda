/*
 * Answers synchronous bridge calls with a string. Only "app.attached" is recognised: it returns
 * "true" or "false" from AppHandler.isAttached. The result is null for any other method or when
 * isAttached gives null.
 */
package com.uc.compass.jsbridge.handler;

import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;

public class SyncInvokeHandler {
    public static String handle(String method, String params, ICompassWebView webView) {
        try (final TraceEvent scoped = TraceEvent.scoped("SyncInvokeHandler.handle")) {
            switch (method) {
                case "app.attached":
                    Boolean isAttached = AppHandler.isAttached(webView);
                    if (isAttached != null) {
                        return String.valueOf(isAttached);
                    }
                    break;
            }
            return null;
        }
    }
}
