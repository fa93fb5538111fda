/*
 * Offers one shared instance that first checks whether the permissions are already held. If they
 * are, it answers onAllowed at once on the calling thread without reaching
 * PermissionRequestManager; otherwise it hands the request, with its source, to the manager.
 * Overloads taking a PermissionCallback are adapted through toResult, which maps onAllowed to
 * onGranted and onRejected to onDenied.
 */
package com.alrivik.services.permission;

import android.content.Context;

/**
 * Asks for plain permission lists (no scene switch): a thin entry over
 * {@link PermissionRequestManager} that takes either result callback style.
 */
public final class PermissionRequester {

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    private PermissionRequester() {
    }

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return PermissionChecker.hasPermission(context, permission);
    }

    public void requestPermissions(Context context, String[] permissions, PermissionResultCallback callback, String source) {
        // Checked here so that a held permission never reaches the manager; the callback may be
        // null.
        if (PermissionChecker.hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onAllowed();
            }
            return;
        }
        PermissionRequestManager.getInstance().requestPermissions(context, permissions, callback, source);
    }

    public void requestPermissions(Context context, String[] permissions, final PermissionCallback callback, String source) {
        requestPermissions(context, permissions, toResult(callback), source);
    }

    public void request(Context context, String[] permissions, PermissionCallback callback, String source) {
        requestPermissions(context, permissions, toResult(callback), source);
    }

    /** Asks for one permission and does not wait for the answer. */
    public void request(Context context, String permission) {
        // The cast picks between the two overloads, which a bare null would make ambiguous.
        requestPermissions(context, new String[]{permission}, (PermissionResultCallback) null, null);
    }

    /**
     * A null callback still yields a wrapper whose methods do nothing, so the callee never has to
     * test for it.
     */
    private static PermissionResultCallback toResult(final PermissionCallback callback) {
        return new PermissionResultCallback() {
            @Override
            public void onAllowed() {
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onRejected(String[] permissions) {
                if (callback != null) {
                    callback.onDenied(permissions);
                }
            }
        };
    }
}
