package com.alrivik.services.download;

import com.alrivik.feature.downloadpage.normaldownload.model.CloudFileInfo;

/** How many connections a download uses on this device. */
public final class DeviceInfo2 {

    private static final int MIN_THREADS = 1;
    private static final int MAX_THREADS = 3;

    private DeviceInfo2() {
    }

    /**
     * Half the processor cores, at least one and at most three: enough to speed a download up
     * without starving the rest of the app on small devices.
     */
    public static int getThreadCount(CloudFileInfo fileInfo) {
        int cores = Runtime.getRuntime().availableProcessors();
        return Math.max(MIN_THREADS, Math.min(MAX_THREADS, cores / 2));
    }
}
