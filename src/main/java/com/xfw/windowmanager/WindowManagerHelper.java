package com.xfw.windowmanager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows views as their own windows (the answer flow's guide dialog, image viewer and result
 * window) through the system window manager: add, move/resize and remove. The layout params a
 * view was added with are kept in its tag, where the result window reads them back.
 */
public final class WindowManagerHelper {

    private static final String TAG = "WindowManagerHelper";

    private WindowManagerHelper() {
    }

    private static WindowManager windowManager(View view) {
        return (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /** Adds {@code view} as a window with {@code params}; false when it could not be added. */
    public static boolean addView(View view, WindowManager.LayoutParams params) {
        if (view == null || params == null || view.getParent() != null) {
            return false;
        }
        try {
            view.setTag(params);
            windowManager(view).addView(view, params);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "addView failed: " + e);
            return false;
        }
    }

    /** Moves or resizes the window of {@code view} to {@code params}. */
    public static void updateView(View view, WindowManager.LayoutParams params) {
        if (view == null || params == null || view.getParent() == null) {
            return;
        }
        try {
            view.setTag(params);
            windowManager(view).updateViewLayout(view, params);
        } catch (RuntimeException e) {
            Log.w(TAG, "updateView failed: " + e);
        }
    }

    /** Removes the window of {@code view}, if it is shown. */
    public static void removeWindow(View view) {
        if (view == null || view.getParent() == null) {
            return;
        }
        try {
            windowManager(view).removeViewImmediate(view);
        } catch (RuntimeException e) {
            Log.w(TAG, "removeWindow failed: " + e);
        }
    }
}
