/*
 * Copies the webViewTag string from the JS params onto the received WebWindow as an extra
 * parameter. A null window is ignored, and a missing key stores an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;

import org.json.JSONObject;

public final class WebViewTagCallback implements ValueCallback {
    public final JSONObject params;

    public WebViewTagCallback(JSONObject params) {
        this.params = params;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        WebWindow webWindow = (WebWindow) obj;
        if (webWindow != null) {
            webWindow.setExtraParam("webViewTag", params.optString("webViewTag"));
        }
    }
}
