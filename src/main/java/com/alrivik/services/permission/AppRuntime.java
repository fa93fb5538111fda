package com.alrivik.services.permission;

import android.Manifest;

/**
 * The permission groups the permission stats tell apart, as {@link PermissionStatHelper} names
 * them; the lists are those of {@link PermissionConstants}.
 */
final class AppRuntime {

    static final String[] CAMERA_PERMISSIONS = PermissionConstants.CAMERA_PERMISSIONS;
    static final String[] STORAGE_PERMISSIONS = PermissionConstants.STORAGE_PERMISSIONS;
    static final String[] MIC_PERMISSIONS = PermissionConstants.MICROPHONE_PERMISSIONS;
    static final String[] LOCATION_PERMISSIONS = PermissionConstants.LOCATION_PERMISSIONS;
    /** The phone state (device id) permission. */
    static final String[] DEVICE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    private AppRuntime() {
    }
}
