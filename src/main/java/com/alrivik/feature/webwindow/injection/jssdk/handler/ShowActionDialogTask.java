/*
 * Runnable that builds and shows an action dialog from JSON params: a title, a message and an
 * "actions" array whose entries give button titles and integer types. Clicks go to
 * AlbumShareCallbackWrapper and cancellation goes to AlbumShareConfig, and both receive the
 * handler and the callback. The page's reply therefore comes from those listeners, not from run().
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import logging.Logger2;
import jsapi.JsApiCallback;

public final class ShowActionDialogTask implements Runnable {
    public final JSApiBaseHandler handler;
    public final JsApiCallback callback;
    public final JSONObject params;

    public ShowActionDialogTask(JSApiBaseHandler jSApiBaseHandler, JsApiCallback jsApiCallback, JSONObject jSONObject) {
        this.handler = jSApiBaseHandler;
        this.callback = jsApiCallback;
        this.params = jSONObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JsApiCallback jsApiCallback;
        JSONObject jSONObject = this.params;
        jsApiCallback = this.callback;
        // With no callback, the task returns before reading params, so no dialog is shown.
        if (jsApiCallback == null) {
            return;
        }
        try {
            String optString = jSONObject.optString("title");
            String optString2 = jSONObject.optString("message");
            // getJSONArray throws when "actions" is missing or is not an array, and so does
            // getJSONObject for a non-object entry; both cases are answered with INVALID_PARAM,
            // whereas a missing title or message just becomes "".
            JSONArray optJSONArray = jSONObject.getJSONArray("actions");
            // The two arrays are parallel, with index i holding action i's title and type; for
            // example, [{"title":"Save","type":2},{}] gives titles ["Save",""] and types [2,0].
            String[] strArr = new String[optJSONArray.length()];
            int[] iArr = new int[optJSONArray.length()];
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject jsonObj = optJSONArray.getJSONObject(i);
                strArr[i] = jsonObj.optString("title", "");
                iArr[i] = jsonObj.optInt("type", 0);
            }
            // ActionDialog is an inner class of JSApiBaseHandler, so it is created on the handler
            // instance with the current top context.
            JSApiBaseHandler.ActionDialog actionDialog = this.handler.new ActionDialog(AppContextHolder.getTopContext());
            actionDialog.setDialogTitle(optString);
            actionDialog.setDialogMessage(optString2);
            actionDialog.setActions(strArr, iArr);
            actionDialog.setOnClickListener(new AlbumShareCallbackWrapper(this.handler, jsApiCallback));
            actionDialog.setOnCancelListener(new AlbumShareConfig(this.handler, jsApiCallback));
            actionDialog.show();
        } catch (JSONException e) {
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            Logger2.logError(e.getMessage());
        }
    }
}
