/*
 * Controls an activity's window for immersive and fullscreen display. The static initializer
 * probes once, by reflection on the window manager service, whether the device reports a
 * navigation bar and is not an excluded model. That result, kept in immersiveEnabled, gates
 * setImmersiveFlags, setNavigationHidden and hasDisplayCutout. Instance methods act on the
 * activity given to the constructor, changing system UI visibility bits on its decor view or
 * layout flags on its window. Three static scratch objects are shared by every hasDisplayCutout
 * call.
 */
package com.alrivik.ui.base.environment.windowmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.reflect.ReflectionInvoker;
import resources.ResourceIds;

@SuppressLint({"NewApi"})
public class DeviceManager {
    private static final String[] deviceModels = {"m2 note"};
    private static boolean immersiveEnabled = false;

    private static Rect decorRect;
    private static Rect contentRect;
    private static Point screenSize;

    private Activity activity;

    // Calls clearWindowFlags for this instance, which also removes this same runnable from the
    // decor view's queue, so a posted copy that has not yet run is dropped.
    private final Runnable clearFlagsTask = new Runnable() {
        @Override
        public void run() {
            DeviceManager.clearWindowFlags(DeviceManager.this);
        }
    };

    static {
        // Any Throwable from the probe is swallowed so class loading cannot fail; immersiveEnabled
        // then stays false, since it is set true only just before a normal return.
        try {
            detectImmersiveSupport();
        } catch (Throwable th) {
        }
        decorRect = new Rect();
        contentRect = new Rect();
        screenSize = new Point();
    }

    public DeviceManager(Activity outActivity) {
        this.activity = outActivity;
    }

    static void clearWindowFlags(DeviceManager deviceManager) {
        Window window = deviceManager.activity.getWindow();
        window.getDecorView().removeCallbacks(deviceManager.clearFlagsTask);
        // 512 is FLAG_LAYOUT_NO_LIMITS.
        window.clearFlags(512);
    }

    // Enables immersive handling when the window manager reports a navigation bar
    // and the device model is not in the excluded list.
    public static void detectImmersiveSupport() {
        try {
            Object windowManagerService = Class.forName("android.view.WindowManagerGlobal").getMethod("getWindowManagerService", null).invoke(null, null);
            // The reflected result passes through String.valueOf, so a null return becomes "null",
            // parses as false and leaves immersiveEnabled unchanged.
            if (Boolean.parseBoolean(String.valueOf(ReflectionInvoker.invokeMethod(windowManagerService, "hasNavigationBar", null, null)))) {
                boolean isNotified = false;
                String[] strArr = deviceModels;
                int length = strArr.length;

                for (int i = 0; i < length; i++) {
                    String excludedModel = strArr[i];
                    String model = Build.MODEL;
                    // Matching is by substring, so any model name that contains an excluded entry
                    // is excluded too.
                    if (model != null && model.contains(excludedModel)) {
                        isNotified = true;
                        break;
                    }
                }

                if (!isNotified) {
                    immersiveEnabled = true;
                    return;
                }

                return;
            }
        } catch (Exception e) {
            immersiveEnabled = false;
        }
    }

    public static boolean hasDisplayCutout(Activity activity) {
        boolean z = false;
        if (!immersiveEnabled) {
            return false;
        } else if (activity == null || activity.getWindow() == null) {
            return false;
        } else {
            View decorView = activity.getWindow().getDecorView();
            View findViewById = decorView != null ? decorView.findViewById(android.R.id.content) : null;
            if (decorView != null && findViewById != null) {
                // The static rects and point are overwritten on each call, so only the current
                // layout affects the result.
                decorView.getDrawingRect(decorRect);
                findViewById.getDrawingRect(contentRect);
                Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                defaultDisplay.getRealSize(screenSize);
                // Taller than wide checks the bottom edge, otherwise the right edge; for example a
                // 1080x2160 decor whose content ends at 2016, or whose real display height is
                // 2340, returns true.
                if (decorRect.height() > decorRect.width()) {
                    if (decorRect.bottom > contentRect.bottom || screenSize.y > decorRect.bottom) {
                        z = true;
                    }
                } else if (decorRect.right > contentRect.right || screenSize.x > decorRect.right) {
                    z = true;
                }
                return z;
            }
            return false;
        }
    }

    public void setImmersiveFlags(boolean immersive) {
        if (immersiveEnabled) {
            Window window = this.activity.getWindow();
            if (window == null) {
                return;
            }

            // 2562 is HIDE_NAVIGATION (2) | LAYOUT_HIDE_NAVIGATION (512) | IMMERSIVE_STICKY
            // (2048), added to whatever bits are already set when immersive is true and
            // removed from them otherwise.
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility = immersive ? (visibility | 2562) : (visibility & ~2562);

            try {
                // Applied through reflection; any exception is ignored and the visibility stays as
                // it was.
                ReflectionInvoker.invokeMethod(window.getDecorView(), "setSystemUiVisibility", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(visibility)});
            } catch (Exception e) {
            }
        }
    }

    public void enableFullscreen() {
        // 1024 is FLAG_FULLSCREEN; nothing changes when it is already set.
        if ((this.activity.getWindow().getAttributes().flags & 1024) != 1024) {
            Window window = this.activity.getWindow();
            // Clears 2048 (FLAG_FORCE_NOT_FULLSCREEN) before adding fullscreen, then clears
            // FLAG_LAYOUT_NO_LIMITS.
            window.clearFlags(2048);
            window.addFlags(1024);
            window.clearFlags(512);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= 1024;
            window.setAttributes(attributes);
        }
    }

    public void setScreenOrientation(int requestedOrientation) {
        this.activity.setRequestedOrientation(requestedOrientation);
    }

    public void setNavigationHidden(boolean hidden) {
        if (immersiveEnabled) {
            Window window = this.activity.getWindow();
            if (window == null) {
                return;
            }

            // -515 equals ~514, clearing HIDE_NAVIGATION (2) and LAYOUT_HIDE_NAVIGATION (512)
            // while keeping every other bit.
            int visibility = window.getDecorView().getSystemUiVisibility()
                    & -515;
            if (hidden) {
                // 1792 is LAYOUT_STABLE (256), LAYOUT_HIDE_NAVIGATION (512) and LAYOUT_FULLSCREEN
                // (1024); bit 2 stays cleared either way.
                visibility |= 1792;
            }
            try {
                ReflectionInvoker.invokeMethod(window.getDecorView(), "setSystemUiVisibility", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(visibility)});
            } catch (Exception e) {
            }
        }

    }

    public void disableFullscreen() {
        // Only acts when FLAG_FULLSCREEN (1024) is set.
        if ((this.activity.getWindow().getAttributes().flags & 1024) != 1024) {
            return;
        }

        int result = ResourceIds.totalHeight;
        ResourceIds.usableHeight = result - (result - ResourceIds.usableHeight);
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1025 equals ~1024, clearing only FLAG_FULLSCREEN; setAttributes then applies the change
        // to the window.
        attributes.flags &= -1025;
        window.setAttributes(attributes);
    }
}
