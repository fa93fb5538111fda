package com.alrivik.services.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import appcontext.AppContextHolder;

/**
 * A pending request that asks the system for the permissions of its checker that are not granted
 * yet and hands the answer to a {@link PermissionResultCallback}: {@link #onAllowed} when all
 * were allowed, {@link #onRejected} with the refused ones otherwise. The system prompt is asked
 * from the given activity, or from the activity on top when the context is not one.
 */
class DialogPermissionRequest extends PendingRequest implements PermissionResultCallback {

    private PermissionResultCallback callback;

    DialogPermissionRequest(PermissionChecker checker) {
        super(checker);
    }

    @Override
    int getProxyType() {
        return PROXY_DIALOG;
    }

    void setCallback(PermissionResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Asks the system under {@code requestCode} (the code the manager keeps this request under);
     * when nothing is missing, or no activity can ask, the answer comes at once.
     */
    void request(Context context, int requestCode, String from) {
        PermissionChecker checker = getChecker();
        String[] denied = checker.getDeniedPermissions();
        if (denied.length == 0) {
            finish(requestCode);
            onAllowed();
            return;
        }
        Activity activity = context instanceof Activity ? (Activity) context : AppContextHolder.getTopActivity();
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish(requestCode);
            onRejected(denied);
            return;
        }
        PermissionRequestManager manager = PermissionRequestManager.getInstance();
        int systemCode = checker.getSystemRequestCode();
        if (manager.hasDuplicateRequest(systemCode) && !manager.isRecentlyRequested(systemCode)) {
            // the same permissions are already being asked: that answer settles this request too
            return;
        }
        activity.requestPermissions(denied, requestCode);
    }

    private void finish(int requestCode) {
        PermissionRequestManager.getInstance().removePendingRequest(requestCode);
    }

    @Override
    public void onAllowed() {
        if (callback != null) {
            callback.onAllowed();
        }
    }

    @Override
    public void onRejected(String[] permissions) {
        if (callback != null) {
            callback.onRejected(permissions);
        }
    }
}
