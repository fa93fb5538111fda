package com.alrivik.feature.lowactivity;

/**
 * Whether the cloud drive home page is open now, for the low activity statistics: it becomes
 * active when the home page shows and inactive when the page is destroyed.
 */
public final class LowActivityStatHelper {

    private static volatile boolean sCloudDriveActive;

    private LowActivityStatHelper() {
    }

    public static void onCloudDriveHomeShown() {
        sCloudDriveActive = true;
    }

    public static void setCloudDriveActive(boolean active) {
        sCloudDriveActive = active;
    }

    public static boolean isCloudDriveActive() {
        return sCloudDriveActive;
    }
}
