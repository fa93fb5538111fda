package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.clouddrive.newshare.CloudShareDialogs;

import dh.ShareData;
import jsapi.JsApiCallback;

public final class ShareResultRunnable implements Runnable {
    public final ShareData shareData;
    public final JsApiCallback callback;

    public ShareResultRunnable(ShareData shareData, JsApiCallback callback) {
        this.shareData = shareData;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CloudShareDialogs cloudShareDialogs = CloudShareDialogs.INSTANCE;
        ShareData shareData = this.shareData;
        cloudShareDialogs.shareWithData(shareData);
        this.callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
    }
}
