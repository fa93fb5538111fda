/*
 * Runs after a successful login or privilege refresh and refreshes the page's speed header only
 * when the member model reports a VIP; otherwise the page is left as it is.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.member.MemberModel;

public final class MemberCheckRunnable implements Runnable {
    public final MemberCallback2 owner;

    public MemberCheckRunnable(MemberCallback2 memberCallback) {
        this.owner = memberCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MemberCallback2 memberCallback = this.owner;
        if (MemberModel.getInstance().isVip()) {
            memberCallback.downloadPage.refreshSpeedHeader();
        }
    }
}
