/*
 * Runs on the UI thread after a successful member request. It refreshes the download page only
 * when MemberModel now reports a member; for a non-member nothing happens.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.clouddrive.member.MemberModel;

public final class DownloadPageMemberRefreshTask implements Runnable {

    public final DownloadPageLoadCallback callback;

    public DownloadPageMemberRefreshTask(DownloadPageLoadCallback downloadPageLoadCallback) {
        this.callback = downloadPageLoadCallback;
    }

    @Override
    public final void run() {
        DownloadPageLoadCallback downloadPageLoadCallback = this.callback;
        if (MemberModel.getInstance().isMember()) {
            downloadPageLoadCallback.downloadPage.onMemberTypeChanged();
        }
    }
}
