package com.alrivik.services.permission;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * The permission answers that the host application gives to embedded modules: a module asks
 * here whether the host holds a permission instead of asking the system itself.
 */
public final class DefaultHostPermissionRegistry {

    private static final DefaultHostPermissionRegistry INSTANCE = new DefaultHostPermissionRegistry();

    private DefaultHostPermissionRegistry() {
    }

    public static DefaultHostPermissionRegistry getInstance() {
        return INSTANCE;
    }

    /** Whether the host holds the permission; a null context falls back to the application. */
    public boolean hasPermission(Context context, String permission) {
        return PermissionChecker.hasPermission(context != null ? context : AppContextHolder.getContext(), permission);
    }
}
