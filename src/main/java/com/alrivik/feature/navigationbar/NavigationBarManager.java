package com.alrivik.feature.navigationbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Sets the system navigation bar of the activity for the window in front: its colour and the
 * colour of its buttons ({@link NaviBarIconMode}), and whether it is shown. A window that changes
 * it puts it back with one of the restore calls, which return to the app's own style: the colour
 * the bar had when {@link #init(Activity)} ran (the page background), with dark buttons, or light
 * ones in night mode.
 * <p>
 * The many names for one operation are those the windows use; each group does the same thing.
 */
public final class NavigationBarManager {

    private static final NavigationBarManager INSTANCE = new NavigationBarManager();

    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private Integer defaultColor;

    private NavigationBarManager() {
    }

    public static NavigationBarManager getInstance() {
        return INSTANCE;
    }

    /** Takes the bar's present colour as the app's own (MainController sets it before). */
    public void init(Activity activity) {
        Window window = window(activity);
        if (window != null) {
            defaultColor = window.getNavigationBarColor();
        }
    }

    // ---- colour and buttons ----

    public void setNavigationBarColor(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void setNavigationBarStyle(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void setNaviBarStyle(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void setNavigationBar(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void setBarBackground(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void setColor(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void applyStyle(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void applyNavigationBarStyle(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    public void updateNavigationBar(Activity activity, int color, NaviBarIconMode mode) {
        apply(activity, color, mode);
    }

    /** A black bar with light buttons. */
    public void setDarkStyle(Activity activity) {
        apply(activity, Color.BLACK, NaviBarIconMode.LIGHT);
    }

    public void applyDarkStyle(Activity activity) {
        setDarkStyle(activity);
    }

    /** A white bar with dark buttons. */
    public void setLightStyle(Activity activity) {
        apply(activity, Color.WHITE, NaviBarIconMode.DARK);
    }

    public void applyLightStyle(Activity activity) {
        setLightStyle(activity);
    }

    /** A full-screen preview window comes to the front: the bar goes black with light buttons. */
    public void attach(Activity activity) {
        setDarkStyle(activity);
    }

    /** The preview window leaves the front: the app's own style comes back. */
    public void detach(Activity activity) {
        restore(activity);
    }

    public void onWindowPush(Activity activity) {
        attach(activity);
    }

    public void onWindowShow(Activity activity) {
        detach(activity);
    }

    // ---- back to the app's style ----

    public void restore(Activity activity) {
        NaviBarIconMode mode = ResourceUtil.isNightMode() ? NaviBarIconMode.LIGHT : NaviBarIconMode.DARK;
        int color = defaultColor != null ? defaultColor : ResourceUtil.getColor("default_background_white");
        apply(activity, color, mode);
    }

    public void restoreBar(Activity activity) {
        restore(activity);
    }

    public void restoreNavigationBar(Activity activity) {
        restore(activity);
    }

    public void resetNavigationBar(Activity activity) {
        restore(activity);
    }

    public void resetNavigationBarStyle(Activity activity) {
        restore(activity);
    }

    public void resetBar(Activity activity) {
        restore(activity);
    }

    public void updateNavigationBar(Activity activity) {
        restore(activity);
    }

    // ---- shown or hidden ----

    /** Hides the bar; a swipe from the edge shows it for a moment. */
    public void hideNavigationBar(Activity activity) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_FLAGS);
    }

    public void showNavigationBar(Activity activity) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_FLAGS);
    }

    public void hideSystemNavBar(Activity activity) {
        hideNavigationBar(activity);
    }

    public void restoreSystemNavBar(Activity activity) {
        showNavigationBar(activity);
    }

    private static void apply(Activity activity, int color, NaviBarIconMode mode) {
        Window window = window(activity);
        if (window == null) {
            return;
        }
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (mode == NaviBarIconMode.DARK) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    private static Window window(Activity activity) {
        return activity != null ? activity.getWindow() : null;
    }
}
