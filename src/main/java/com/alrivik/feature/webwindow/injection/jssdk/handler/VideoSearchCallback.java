/*
 * Adapts a VPS lookup result to the static notifySuccess and notifyFailure helpers of the owning
 * JsApiVideoHandler, passing along the JS callback and the request id fixed at construction.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.vps.error.VpsError;

import jsapi.JsApiCallback;
import vps.VpsCallback;

import java.util.ArrayList;

class VideoSearchCallback implements VpsCallback {
    final JsApiCallback callback;
    final String requestId;

    final JsApiVideoHandler owner;

    VideoSearchCallback(JsApiVideoHandler videoHandler, JsApiCallback jsApiCallback, String str) {
        this.owner = videoHandler;
        this.callback = jsApiCallback;
        this.requestId = str;
    }

    @Override // vps.VpsCallback
    public void onSuccess(String str, @NonNull ArrayList<String> arrayList, ArrayList<String> arrayList2) {
        // A success with a null or empty list is reported as failure code -1, and otherwise only
        // the first entry is passed on; a VPS failure uses -2 instead, so the two cases stay
        // distinct.
        if (arrayList == null || arrayList.size() <= 0) {
            JsApiVideoHandler.notifyFailure(this.owner, this.callback, -1, this.requestId, str, arrayList2);
        } else {
            JsApiVideoHandler.notifySuccess(this.owner, this.callback, arrayList.get(0), this.requestId, str, arrayList2);
        }
    }

    @Override // vps.VpsCallback
    public void onFailure(String str, VpsError vpsError, ArrayList<String> arrayList) {
        // The VpsError itself is not forwarded; only the code -2, the request id, the first string
        // and the list are passed on.
        JsApiVideoHandler.notifyFailure(this.owner, this.callback, -2, this.requestId, str, arrayList);
    }
}
