/*
 * Reports the first URI picked through SafUtils to the page as an OK reply whose data is the JSON
 * text {"contentUri": ...}.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.net.Uri;

import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;
import app.saf.SafUtils;

import java.util.List;

import org.json.JSONObject;

public final class ContentUriCallback implements SafUtils.PickCallback {

    public final JsApiCallback callback;

    public ContentUriCallback(JsApiCallback jsApiCallback) {
        this.callback = jsApiCallback;
    }

    @Override // app.saf.SafUtils.PickCallback
    public final void onUrisSelected(List<? extends Uri> list) {
        JSONObject jSONObject = new JSONObject();
        try {
            // A null or empty list sends an empty string; when several URIs are picked, only
            // list.get(0) is reported, so two picks send just the first one.
            jSONObject.put("contentUri", (list == null || list.size() <= 0) ? "" : ((Uri) list.get(0)).toString());
        } catch (Exception unused) {
        }
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
    }
}
