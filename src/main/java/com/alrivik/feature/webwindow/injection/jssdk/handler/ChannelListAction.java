package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JSApiResult.JsResultStatus;

import jsapi.JsApiCallback;

/**
 * biz.openCompassUrl in a compass app window: the result handler that goes with the open request;
 * the page is answered with whether the window opened.
 */
final class ChannelListAction implements ValueCallback<Boolean> {
    final JSApiBizHandler handler;
    final JsApiCallback callback;

    ChannelListAction(JSApiBizHandler handler, JsApiCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean opened) {
        if (callback != null) {
            callback.onResult(new JSApiResult(Boolean.TRUE.equals(opened) ? JsResultStatus.OK : JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
