package com.alrivik.feature.theme;

import android.os.Message;

import com.alrivik.feature.webwindow.ThemeBroadcaster;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import fv2.PreferenceStore;
import messaging.NotificationCenter;

/**
 * Applies the app theme: the day or night theme the user chose (stored under
 * "setting_night_mode_default_close", true for night), or the transparent (wallpaper) theme. A
 * change of theme after the first apply is broadcast once as N_THEME_CHANGE; the theme
 * observers hear of it when that notification comes round.
 */
public class ThemeController extends BaseController {

    private static final String KEY_NIGHT_MODE = "setting_night_mode_default_close";

    /** Whether the transparent theme was asked for; it stays until the default theme is asked for. */
    private boolean mTransparent;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.APPLY_THEME) {
            apply();
        } else if (what == MessageDef.APPLY_DAY_THEME) {
            PreferenceStore.putBoolean(KEY_NIGHT_MODE, false);
            apply();
        } else if (what == MessageDef.APPLY_NIGHT_THEME) {
            PreferenceStore.putBoolean(KEY_NIGHT_MODE, true);
            apply();
        } else if (what == MessageDef.SWITCH_TO_TRANSPARENT_THEME) {
            mTransparent = true;
            apply();
        } else if (what == MessageDef.SWITCH_TO_DEFAULT_THEME) {
            mTransparent = false;
            apply();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_NIGHT_MODE_CHANGED || what == NotificationDef.N_NIGHT_MODE_CHANGED_FOLLOW) {
            boolean wasNight = ResourceUtil.isNightMode();
            apply();
            if (wasNight != ResourceUtil.isNightMode()) {
                ThemeBroadcaster.INSTANCE.notifyNightModeChanged();
            }
        } else if (what == NotificationDef.N_THEME_CHANGE) {
            ThemeBroadcaster.INSTANCE.notifyThemeDataChanged();
        }
    }

    /**
     * Sets the theme from the stored choice; broadcasts N_THEME_CHANGE when it changed after the
     * first apply.
     */
    private void apply() {
        int theme;
        if (mTransparent) {
            theme = ResourceUtil.THEME_WALLPAPER;
        } else {
            theme = PreferenceStore.getBoolean(KEY_NIGHT_MODE, false) ? ResourceUtil.THEME_NIGHT : ResourceUtil.THEME_DAY;
        }
        boolean firstApply = ResourceUtil.sThemeState != ResourceUtil.STATE_READY;
        if (theme == ResourceUtil.sThemeType && !firstApply) {
            return;
        }
        ResourceUtil.sThemeType = theme;
        ResourceUtil.themeType = theme;
        ResourceUtil.themeMode = theme;
        ResourceUtil.currentTheme = theme;
        ResourceUtil.sTheme = theme;
        ResourceUtil.sCurrentTheme = theme;
        ResourceUtil.sThemeState = ResourceUtil.STATE_READY;
        // The first apply comes before anything is drawn, so there is nothing to repaint yet.
        if (!firstApply) {
            NotificationCenter.getInstance().broadcast(NotificationDef.N_THEME_CHANGE);
        }
    }
}
