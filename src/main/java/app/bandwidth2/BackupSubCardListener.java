package app.bandwidth2;

import app.bundle2.BundleInterceptor;

/**
 * Posted by BandwidthManager.init() to run 3 s after the first init: each resource handler lets its
 * held downloads go on (flushPending does so only once the worker has started or failed).
 */
class BackupSubCardListener implements Runnable {
    final BandwidthManager manager;

    BackupSubCardListener(BandwidthManager bandwidthManager) {
        this.manager = bandwidthManager;
    }

    @Override
    public void run() {
        BundleInterceptor[] handlers = {
                manager.getUcacheModule(), manager.getParsModule(), manager.getOthersModule(),
                manager.getQigsawModule(), manager.getLibModule()
        };
        for (BundleInterceptor handler : handlers) {
            if (handler != null) {
                handler.flushPending("init_delay");
            }
        }
    }
}
