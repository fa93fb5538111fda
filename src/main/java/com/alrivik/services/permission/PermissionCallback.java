package com.alrivik.services.permission;

/** Result of a request made through {@link PermissionRequester}. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String[] permissions);
}
