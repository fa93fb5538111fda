package statusbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import app.statusbar.StatusBarController;

/**
 * A window's wish for the system status bar, built by the player, cast and reader pages and handed
 * to StatusBarManager (apply/update). It is a {@link StatusBarController}: the manager reads its
 * style (dark or light icons) and auto-hide (full screen); the other wishes are kept with it.
 */
public class StatusBarListener extends StatusBarController {

    private boolean immersive;
    private boolean translucent;
    private boolean transparentStatusBar;
    private boolean hideNavigation;

    public StatusBarListener(Context context) {
        super(context);
        visible = true;
    }

    /** Whether windows may draw under the status bar (the app status bar is on and icons can be tinted). */
    public static boolean isImmersiveEnabled() {
        return isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Whether windows may show and hide the app's status bar. */
    public static boolean isStatusBarToggleEnabled() {
        return isEnabled();
    }

    /** Full screen hides the status bar (the manager sets FLAG_FULLSCREEN). */
    public void setFullScreen(boolean fullScreen) {
        setAutoHide(fullScreen);
    }

    public void setHideStatusBar(boolean hide) {
        setAutoHide(hide);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        setAutoHide(!visible);
    }

    /** A light status bar has dark icons (style 0); otherwise the icons are light (style 1). */
    public void setLightStatusBar(boolean light) {
        style = light ? 0 : 1;
    }

    /** Same as {@link #setLightStatusBar(boolean)}. */
    public void setStatusBarLightMode(boolean light) {
        setLightStatusBar(light);
    }

    /** Dark icons are what a light status bar shows. */
    public void setDarkIcon(boolean dark) {
        setLightStatusBar(dark);
    }

    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }

    public boolean isTranslucent() {
        return translucent;
    }

    /** A transparent status bar lets the page show through (its colour is set to transparent). */
    public void setTransparentStatusBar(boolean transparent) {
        this.transparentStatusBar = transparent;
        if (transparent) {
            setColor(Color.TRANSPARENT);
        }
    }

    public boolean isTransparentStatusBar() {
        return transparentStatusBar;
    }

    public void setHideNavigation(boolean hideNavigation) {
        this.hideNavigation = hideNavigation;
    }

    /** Same as {@link #setHideNavigation(boolean)}. */
    public void setHideNavigationBar(boolean hideNavigation) {
        setHideNavigation(hideNavigation);
    }

    public boolean isHideNavigation() {
        return hideNavigation;
    }
}
