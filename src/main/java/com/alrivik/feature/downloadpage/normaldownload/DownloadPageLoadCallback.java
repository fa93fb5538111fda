/*
 * Listens for a member request and, only on success, posts DownloadPageMemberRefreshTask to the UI
 * thread. Cancel and failure are ignored.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.ucweb.common.util.thread.ThreadManager;

import member.MemberRequestListener;

class DownloadPageLoadCallback implements MemberRequestListener {

    final DownloadPage downloadPage;

    public void onCancel() {
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onSuccess() {
        ThreadManager.post(ThreadManager.THREAD_UI, new DownloadPageMemberRefreshTask(this));
    }

    DownloadPageLoadCallback(DownloadPage downloadPage) {
        this.downloadPage = downloadPage;
    }

}
