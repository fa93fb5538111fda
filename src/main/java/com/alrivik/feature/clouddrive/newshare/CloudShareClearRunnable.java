/*
 * Runnable that calls CloudShareHelper2.showLoadingDialog when run.
 */
package com.alrivik.feature.clouddrive.newshare;

public final class CloudShareClearRunnable implements Runnable {

    @Override
    public final void run() {
        CloudShareHelper2.showLoadingDialog();
    }
}
