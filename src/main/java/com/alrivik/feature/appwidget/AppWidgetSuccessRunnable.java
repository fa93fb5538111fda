/*
 * Forwards a widget-add payload to the JS event center as the global AppWidgetSuccess event when
 * run.
 */
package com.alrivik.feature.appwidget;

import org.json.JSONObject;

public final class AppWidgetSuccessRunnable implements Runnable {
    public final JSONObject payload;

    public AppWidgetSuccessRunnable(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public final void run() {
        JSONObject eventData = payload;
        int i = AppWidgetBroadcastReceiver.DEFAULT_VALUE;
        // The payload is sent as given, so a null type id in the receiver reaches listeners as an
        // empty object.
        com.uc.base.jssdk.JsEventCenter.getInstance().sendEvent("QKEVT_GLOBAL_AppWidgetSuccess", eventData);
    }
}
