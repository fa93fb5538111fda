package com.alrivik.feature.webwindow.addressbar;

/**
 * The address bar style: the bar type (old or new), the toolbar style of the bar and the overall
 * style. The tree names no remote key for them, so each stays at its default.
 */
public final class AddressBarConfig {

    /** The toolbar style used when the config gives none: the smart toolbox toolbar. */
    public static final int DEFAULT_TOOLBAR_STYLE = 3;

    private AddressBarConfig() {
    }

    /** The old bar (the default). */
    public static AddressBar.AddressBarType getAddressBarType() {
        return AddressBar.AddressBarType.OLD;
    }

    /** The bar type used when a window asks for the default. */
    public static AddressBar.AddressBarType getDefault() {
        return getAddressBarType();
    }

    /** The toolbar style of the address bar (the toolbar type, e.g. 3 or 5 for the toolbox). */
    public static int getAddressBarStyle() {
        return DEFAULT_TOOLBAR_STYLE;
    }

    /** The overall bar style; 1 is the style with the bar at the bottom. */
    public static int getStyle() {
        return 0;
    }
}
