/*
 * Runs one Apollo library reload on the calling thread, setting ApolloSoScanHelper.sScanState to
 * running, then done or failed, before telling the optional callback.
 */
package com.alrivik.feature.setting.developer.config.video;

import com.alrivik.feature.video.player.apolloso.ApolloSoManager;

/** Reloads the Apollo libraries for the developer menu and tells the callback how it went. */
public final class ApolloSoScanTask implements Runnable {
    private final ApolloSoScanHelper.Callback callback;

    public ApolloSoScanTask(ApolloSoScanHelper.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ApolloSoScanHelper.sScanState = ApolloSoScanHelper.STATE_RUNNING;
        ApolloSoManager.getInstance().forceUpdate();
        // Any manager state other than STATE_FAILED after forceUpdate returns counts as success.
        boolean success = ApolloSoManager.getInstance().getState() != ApolloSoManager.STATE_FAILED;
        ApolloSoScanHelper.sScanState = success ? ApolloSoScanHelper.STATE_DONE : ApolloSoScanHelper.STATE_FAILED;
        if (callback != null) {
            callback.onScanFinish(success);
        }
    }
}
