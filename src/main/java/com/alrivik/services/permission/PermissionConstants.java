package com.alrivik.services.permission;

import android.Manifest;
import android.os.Build;

/** Permission lists that the features ask for together. */
public final class PermissionConstants {

    /** Storage access: the media permissions from Android 13 on, the external storage pair before. */
    public static final String[] STORAGE_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Same list as {@link #STORAGE_PERMISSIONS}. */
    public static final String[] STORAGE = STORAGE_PERMISSIONS;

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Precise (GPS) location. */
    public static final String[] GPS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** Finding nearby devices: location, plus the Bluetooth scan and connect permissions from Android 12 on. */
    public static final String[] NEARBY_LOCATION_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"}
            : LOCATION_PERMISSIONS;

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    public static final String[] MICROPHONE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    private PermissionConstants() {
    }
}
