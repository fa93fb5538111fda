package com.alrivik.feature.clouddrive.download;

/**
 * Registers the cloud drive's download session with the download service (see
 * {@link CloudDownloadManager#registerSession()}).
 */
public final class CloudDownloadHelper {
    private static final CloudDownloadHelper INSTANCE = new CloudDownloadHelper();

    private CloudDownloadHelper() {
    }

    public static CloudDownloadHelper getInstance() {
        return INSTANCE;
    }

    public void registerSession() {
        CloudDownloadManager.getInstance().registerSession();
    }
}
