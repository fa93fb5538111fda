package com.alrivik.feature.clouddrive.newshare;

/**
 * Only calls CloudShareHelper2.showLoadingDialog; no other state is touched here.
 */
public final class ResetShareStateRunnable implements Runnable {
    @Override
    public final void run() {
        CloudShareHelper2.showLoadingDialog();
    }
}
