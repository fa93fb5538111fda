package com.talvovex.wellevex2;

/**
 * Wraps WelleVexHelper.showLoading as a Runnable so it can be posted or queued.
 */
public final class WelleVexHelperInitTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        WelleVexHelper.showLoading();
    }
}
