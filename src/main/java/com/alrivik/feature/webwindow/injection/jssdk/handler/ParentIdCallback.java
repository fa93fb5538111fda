/*
 * Continues a folder request after its parent id has been looked up. An empty or null id fails the
 * call with "query fid error". Otherwise the id is written into the original params as parentId,
 * and the same params and callback go back to the handler's executeWithParentId.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ResultCallback;
import com.uc.base.jssdk.JSApiResult;

import jsapi.JsApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParentIdCallback implements ResultCallback {
    public final JsApiCallback callback;
    public final JSONObject params;
    public final CloudDriveFolderHandler handler;

    public ParentIdCallback(CloudDriveFolderHandler handler, JSONObject params, JsApiCallback callback) {
        this.handler = handler;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast to String, so a non-string value throws ClassCastException here.
        String parentId = (String) value;
        JSONObject params = this.params;
        CloudDriveFolderHandler handler = this.handler;
        JsApiCallback callback = this.callback;
        if(TextUtils.isEmpty(parentId)) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "query fid error"));
            return;
        }
        try {
            // The caller's params object itself is changed, not a copy; put throws only for a null
            // key or a non-finite number, and neither can happen here.
            params.put("parentId", parentId);
        }
        catch(JSONException ignored) {
        }
        handler.executeWithParentId(params, callback);
    }
}
