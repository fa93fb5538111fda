/*
 * Records a failure for the captured share link through ShareLinkTracker.trackFail, giving "login
 * cancel" as the reason.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTracker;

public final class ShareLoginCancelRunnable implements Runnable {
    public final String shareLink;

    public ShareLoginCancelRunnable(String shareLink) {
        this.shareLink = shareLink;
    }

    @Override
    public void run() {
        ShareLinkTracker.trackFail(shareLink, "login cancel");
    }
}
