package com.alrivik.feature.webwindow.addressbar;

import com.uc.sdk.cms.CMSService;

/**
 * The address bar style that the cloud config selects: the bar type (old or new), the toolbar
 * style of the bar and the overall style.
 */
public final class AddressBarConfig {

    /** The toolbar style used when the config gives none: the smart toolbox toolbar. */
    public static final int DEFAULT_TOOLBAR_STYLE = 3;

    private AddressBarConfig() {
    }

    private static int getInt(String key, int defValue) {
        String value = CMSService.getInstance().getParamConfig(key, String.valueOf(defValue));
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** "1" in the config selects the new bar. */
    public static AddressBar.AddressBarType getAddressBarType() {
        return getInt("cms_address_bar_new_style", 0) == 1 ? AddressBar.AddressBarType.NEW : AddressBar.AddressBarType.OLD;
    }

    /** The bar type used when a window asks for the default. */
    public static AddressBar.AddressBarType getDefault() {
        return getAddressBarType();
    }

    /** The toolbar style of the address bar (the toolbar type, e.g. 3 or 5 for the toolbox). */
    public static int getAddressBarStyle() {
        return getInt("cms_address_bar_toolbar_style", DEFAULT_TOOLBAR_STYLE);
    }

    /** The overall bar style; 1 is the style with the bar at the bottom. */
    public static int getStyle() {
        return getInt("cms_address_bar_style", 0);
    }
}
