package com.alrivik.feature.clouddrive.download;

/**
 * The download session's suspend reason for the download listeners (see
 * {@link DownloadSessionCenter}).
 */
public final class CloudDriveDownloadHelper {
    private static final CloudDriveDownloadHelper INSTANCE = new CloudDriveDownloadHelper();

    private CloudDriveDownloadHelper() {
    }

    public static CloudDriveDownloadHelper getInstance() {
        return INSTANCE;
    }

    /** 1 no network, 2 mobile network, 3 no storage access, -1 not suspended. */
    public int getSuspendType() {
        return DownloadSessionCenter.getInstance().getSuspendState();
    }
}
