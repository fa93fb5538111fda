package com.alrivik.feature.downloadpage.normaldownload;

import com.ucweb.common.util.thread.ThreadManager;

import login.LoginCallback;
import member.MemberRequestListener;

/**
 * A failed login or privilege refresh leaves the page unchanged. A successful one posts the VIP
 * check.
 */
class MemberCallback2 implements LoginCallback, MemberRequestListener {
    final DownloadPage downloadPage;

    MemberCallback2(DownloadPage downloadPage) {
        super();
        this.downloadPage = downloadPage;
    }

    @Override
    public void onFail() {
    }

    @Override
    public void onSuccess() {
        ThreadManager.post(2, new MemberCheckRunnable(this));
    }
}
