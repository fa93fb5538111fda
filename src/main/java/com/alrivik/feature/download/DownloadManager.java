package com.alrivik.feature.download;

/**
 * The app's one manager of feature downloads; it hands out the {@link Downloader} that runs them.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Downloader downloader = new Downloader();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Downloader getDownloader() {
        return downloader;
    }
}
