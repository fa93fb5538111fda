package com.alrivik.feature.clouddrive;

/** Values shared by the cloud drive requests. */
public final class CloudDriveConstants {

    /** The value sent for a parameter that has none. */
    public static final String DEFAULT_VALUE = "";

    private CloudDriveConstants() {
    }
}
