package com.alrivik.feature.webwindow.addressbar;

import appconfig.AppConfig;

/**
 * The user's address bar settings. The display mode is the toolbar type the web address bar
 * shows: 3 and 5 are the smart toolbox styles.
 */
public final class AddressBarSettings {

    public static final String KEY_DISPLAY_MODE = "setting_address_bar_display_mode";

    private AddressBarSettings() {
    }

    public static int getDisplayMode() {
        return AppConfig.getInstance().getInt(KEY_DISPLAY_MODE, AddressBarConfig.getAddressBarStyle());
    }

    public static void setDisplayMode(int mode) {
        AppConfig.getInstance().putInt(KEY_DISPLAY_MODE, mode);
    }
}
