/*
 * Converts a CMS Boolean result into a JS API reply: true gives OK and false gives UNKNOWN_ERROR,
 * both with an empty payload.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.services.cms.CmsUtils;

import jsapi.JsApiCallback;

/**
 * a common callback for return Boolean type result to web api
 */
public final class BooleanResultCallback4 implements CmsUtils.ResultCallback {
    private final JsApiCallback callback;

    public BooleanResultCallback4(JsApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(int cmsCode, Object result) {
        // cmsCode is not consulted; the outcome depends only on the Boolean value of result.
        Boolean cmsResult = (Boolean) result;
        if (callback != null) {
           callback.sendResult(new JSApiResult(cmsResult ? JSApiResult.JsResultStatus.OK : JSApiResult.JsResultStatus.UNKNOWN_ERROR,""));
        }
    }
}
