package com.alrivik.feature.clouddrive.newshare;

/**
 * Only calls CloudShareDialogs.showProgressDialog; no other state is touched here.
 */
public final class ResetShareStateRunnable implements Runnable {
    @Override
    public final void run() {
        CloudShareDialogs.showProgressDialog();
    }
}
