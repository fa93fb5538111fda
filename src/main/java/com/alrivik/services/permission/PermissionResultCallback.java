package com.alrivik.services.permission;

/** Result of a permission request: all asked permissions allowed, or the ones that were refused. */
public interface PermissionResultCallback {
    void onAllowed();

    void onRejected(String[] permissions);
}
