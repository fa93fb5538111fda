/*
 * Runnable that asks CloudShareHelper2 to show the held share data and report to the held result
 * callback, so that call can be posted to another thread and run later.
 */
package com.alrivik.feature.clouddrive.newshare;

import share.ShareData;

public final class CloudShareCallbackRunnable implements Runnable {

    public final ShareData shareData;

    public final CloudShareResultCallback callback;

    public CloudShareCallbackRunnable(ShareData shareData, CloudShareResultCallback cloudShareResultCallback) {
        this.shareData = shareData;
        this.callback = cloudShareResultCallback;
    }

    @Override
    public final void run() {
        CloudShareHelper2.INSTANCE.showShareData(this.shareData, this.callback);
    }
}
