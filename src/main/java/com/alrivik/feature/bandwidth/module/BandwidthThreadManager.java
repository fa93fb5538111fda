package com.alrivik.feature.bandwidth.module;

import app.bandwidth.service.ThreadService;

/**
 * The app's thread service of the bandwidth manager (one per process), registered under
 * ThreadService by BandwidthManager.init().
 */
public final class BandwidthThreadManager implements ThreadService {

    private static final BandwidthThreadManager INSTANCE = new BandwidthThreadManager();

    private BandwidthThreadManager() {
    }

    public static BandwidthThreadManager getInstance() {
        return INSTANCE;
    }
}
