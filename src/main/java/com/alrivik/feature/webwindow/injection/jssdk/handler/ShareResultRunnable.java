/*
 * Starts a cloud share through the shared CloudShareHelper2 instance and at once answers the JS
 * call with OK and an empty body. The reply does not wait for the share's outcome, which reaches
 * only the optional CloudShareResultCallback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2;
import com.alrivik.feature.clouddrive.newshare.CloudShareResultCallback;

import dh.ShareData;
import jsapi.JsApiCallback;

public final class ShareResultRunnable implements Runnable {
    public final ShareData shareData;
    public final CloudShareResultCallback resultCallback;
    public final JsApiCallback callback;

    /**
     * The two-argument form passes a null result callback on to shareDataFor.
     */
    public ShareResultRunnable(ShareData shareData, JsApiCallback callback) {
        this(shareData, null, callback);
    }

    public ShareResultRunnable(ShareData shareData, CloudShareResultCallback resultCallback, JsApiCallback callback) {
        this.shareData = shareData;
        this.resultCallback = resultCallback;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CloudShareHelper2 cloudShareHelper = CloudShareHelper2.INSTANCE;
        ShareData shareData = this.shareData;
        cloudShareHelper.shareDataFor(shareData, this.resultCallback);
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
