/*
 * Captures a ShareLinkHelper and a share type at construction. When run, it hands both to the
 * static ShareLinkHelper.runShareLink, so the call can be deferred with its arguments fixed.
 */
package app.mellarix;

import com.alrivik.feature.study.shareexport.sharelink.ShareLinkHelper;

public final class ShareLinkTask implements Runnable {
    public final ShareLinkHelper controller;
    public final int shareType;

    public ShareLinkTask(ShareLinkHelper controller, int shareType) {
        this.controller = controller;
        this.shareType = shareType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ShareLinkHelper.runShareLink(controller, shareType);
    }
}
