package com.alrivik.services.permission;

/**
 * A permission request that waits for the system's answer in {@link PermissionRequestManager}. The
 * proxy type tells the manager how to hand the answer on: {@link #PROXY_SYSTEM} to a
 * {@link SystemPermissionRequest}, {@link #PROXY_DIALOG} to a {@link DialogPermissionRequest},
 * {@link #PROXY_GRANT_RESULT} to a request that is a
 * {@link PermissionRequestManager.GrantResultCallback}.
 */
abstract class PendingRequest {

    static final int PROXY_SYSTEM = 0;
    static final int PROXY_DIALOG = 1;
    static final int PROXY_GRANT_RESULT = 2;

    private final PermissionChecker checker;

    PendingRequest(PermissionChecker checker) {
        this.checker = checker;
    }

    PermissionChecker getChecker() {
        return checker;
    }

    abstract int getProxyType();
}
