package com.alrivik.services.permission;

import android.Manifest;

/** The permissions of each group that a feature asks for as one request. */
public final class PermissionGroups {

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    /** Voice input records audio. */
    public static final String[] VOICE = MICROPHONE;

    public static final String[] STORAGE = PermissionConstants.STORAGE_PERMISSIONS;

    public static final String[] LOCATION = PermissionConstants.LOCATION_PERMISSIONS;

    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    private PermissionGroups() {
    }
}
