package com.alrivik.feature.clouddrive.message;

/** The places of the cloud drive that show its task messages, and when the drive's home page was last shown. */
public final class CloudDriveMessageManager {

    /** A place that shows task messages (the page names it by the enum name). */
    public enum CloudDriveMessageScene {
        CLOUD_DRIVE_HOME,
        PERSONAL
    }

    /** When the cloud drive's home page last became active (ms), 0 before it was shown. */
    public static volatile long homePageActiveTime;

    private CloudDriveMessageManager() {
    }
}
