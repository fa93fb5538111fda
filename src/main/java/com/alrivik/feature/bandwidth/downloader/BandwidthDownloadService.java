package com.alrivik.feature.bandwidth.downloader;

import app.bandwidth.service.DownloadService;

/**
 * The app's download service of the bandwidth manager (one per process), registered under
 * DownloadService by BandwidthManager.init().
 */
public final class BandwidthDownloadService implements DownloadService {

    private static final BandwidthDownloadService INSTANCE = new BandwidthDownloadService();

    private BandwidthDownloadService() {
    }

    public static BandwidthDownloadService getInstance() {
        return INSTANCE;
    }
}
