/*
 * Turns the outcome of a CMS lookup for animated doodle data into a reply for a JS API call: a
 * null data object becomes an UNKNOWN_ERROR result, any present object an OK result, and both
 * carry an empty string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.services.cms.CmsUtils;

import jsapi.JsApiCallback;

public final class AnimDoodleCallback implements CmsUtils.ResultCallback {
    public final JsApiCallback callback;

    public AnimDoodleCallback(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int code, Object obj) {
        JSApiResult jSApiResult;
        AnimDoodleData animDoodleData = (AnimDoodleData) obj;
        JsApiCallback callback = this.callback;
        // The result code argument is never read; only whether the cast data is null decides the
        // status, and a null callback makes both paths silent.
        if (animDoodleData == null) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                return;
            }
            return;
        }
        if (callback != null) {
            jSApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, "");
            callback.onResult(jSApiResult);
        }
    }
}
