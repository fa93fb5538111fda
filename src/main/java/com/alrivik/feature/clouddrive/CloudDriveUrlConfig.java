package com.alrivik.feature.clouddrive;

/** The preview and task addresses of the cloud drive; the values of {@link CloudDriveConfig}. */
public final class CloudDriveUrlConfig {

    private CloudDriveUrlConfig() {
    }

    public static String getPreviewUrl() {
        return CloudDriveConfig.getPreviewUrl();
    }

    public static String getOfficePreviewUrl() {
        return CloudDriveConfig.getOfficePreviewUrl();
    }

    public static String getTaskUrl() {
        return CloudDriveConfig.getTaskQueryUrl();
    }
}
