/*
 * Relays the print library's progress, error and completion callbacks to the page as
 * "QKEVT_Print_PrintStateChange" events, each built by PrintJsApiHandler.buildStateEvent. Progress
 * uses state 1 with code "1" plus a "progress" field, an error uses state 3, and a() uses state 2
 * with code "0" and an empty message.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.deli.print.inter.IPrintBitmapProgress;
import com.uc.base.jssdk.JsSdkBridge;

import org.json.JSONObject;

import logging.Logger2;

class PrintProgressListener implements IPrintBitmapProgress {
    @Override // com.deli.print.inter.IPrintBitmapProgress
    public void onProgress(int i) {
        try {
            JSONObject event = PrintJsApiHandler.buildStateEvent(1, "1", null);
            event.put("progress", i);
            JsSdkBridge.getInstance().sendEvent("QKEVT_Print_PrintStateChange", event);
        } catch (Exception unused) {
            // A failure while building or sending a progress event is logged and skipped, so later
            // progress updates still go out.
            Logger2.logStackTrace();
        }
    }

    @Override // com.deli.print.inter.IPrintBitmapProgress
    public void b(IPrintBitmapProgress.PRINT_ERROR print_error, Exception exc) {
        String str;
        // NOT_CONNECT maps to code "7" and every other error maps to "9"; the exception's message
        // is sent with the code, so exc must not be null.
        switch (print_error) {
            case NOT_CONNECT:
                str = "7";
                break;
            default:
                str = "9";
                break;
        }
        JsSdkBridge.getInstance().sendEvent("QKEVT_Print_PrintStateChange", PrintJsApiHandler.buildStateEvent(3, str, exc.getMessage()));
    }

    @Override // com.deli.print.inter.IPrintBitmapProgress
    public void a() {
        JsSdkBridge.getInstance().sendEvent("QKEVT_Print_PrintStateChange", PrintJsApiHandler.buildStateEvent(2, "0", ""));
    }

    public PrintProgressListener() {
    }
}
