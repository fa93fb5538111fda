package com.alrivik.feature.newcloudsync.cloudassets.page;

import com.alrivik.feature.newcloudsync.cloudassets.DeviceLimitListener;

import browser.cloudsync.CloudSyncSettingPresenter;

/**
 * Runs the device-limit check of the cloud sync settings page off the calling thread and hands
 * the outcome to its listener, on that background thread. The tree names no device-limit query
 * (nor a remote key for it), so the limit stays at its default, not reached, and the listener
 * goes on with the sync.
 */
public final class CallbackTask implements Runnable {
    /** The page's presenter the check runs for. */
    public final CloudSyncSettingPresenter presenter;
    public final DeviceLimitListener listener;

    public CallbackTask(CloudSyncSettingPresenter presenter, DeviceLimitListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener != null) {
            listener.onDeviceLimitChecked(false);
        }
    }
}
