package com.alrivik.services.permission;

/** A pending request whose answer is only granted (every permission) or denied. */
abstract class SystemPermissionRequest extends PendingRequest {

    SystemPermissionRequest(PermissionChecker checker) {
        super(checker);
    }

    @Override
    int getProxyType() {
        return PROXY_SYSTEM;
    }

    abstract void onGranted();

    abstract void onDenied();
}
