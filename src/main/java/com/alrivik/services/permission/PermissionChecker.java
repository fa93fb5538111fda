package com.alrivik.services.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Checks permissions against the system, and carries one pending request: its own request code,
 * the permissions asked for, and whether an explanation dialog goes before the system prompt.
 */
public class PermissionChecker {

    private final Context context;
    private final int requestCode;
    private final String[] permissions;
    private boolean showDialog = true;

    public PermissionChecker(Context context, int requestCode, String[] permissions) {
        this.context = context;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * The code that goes to the system with the request; requests for the same permissions share
     * it, so one system answer settles all of them. -1 when nothing is asked.
     */
    public int getSystemRequestCode() {
        if (permissions == null || permissions.length == 0) {
            return -1;
        }
        int hash = 17;
        for (String permission : permissions) {
            hash = hash * 31 + (permission == null ? 0 : permission.hashCode());
        }
        return hash & 0xFFFF;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /** The permissions of this request that are not yet granted. */
    public String[] getDeniedPermissions() {
        if (permissions == null) {
            return new String[0];
        }
        java.util.List<String> denied = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /** {@link PackageManager#PERMISSION_GRANTED} (0) or {@link PackageManager#PERMISSION_DENIED} (-1). */
    public static int checkPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED;
        }
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (RuntimeException e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every permission of the list is granted. */
    public static boolean hasPermission(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAnyPermission(Context context, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (hasPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean isGranted(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /** Whether the system would show its explanation hint, i.e. the user refused once without "don't ask again". */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (activity == null || permission == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
