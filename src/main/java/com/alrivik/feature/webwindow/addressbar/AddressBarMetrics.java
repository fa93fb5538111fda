package com.alrivik.feature.webwindow.addressbar;

import util.DimenUtil;

/** The sizes of the address bar. */
public final class AddressBarMetrics {

    public static final int HEIGHT_DP = 48;
    public static final int MIN_HEIGHT_DP = 24;

    private AddressBarMetrics() {
    }

    /** The full height of the bar, in px. */
    public static int getHeight() {
        return DimenUtil.dpToPx(HEIGHT_DP);
    }

    /** The height of the bar when it is shrunk while scrolling, in px. */
    public static int getMinHeight() {
        return DimenUtil.dpToPx(MIN_HEIGHT_DP);
    }
}
