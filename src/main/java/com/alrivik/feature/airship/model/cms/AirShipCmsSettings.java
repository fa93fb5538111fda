package com.alrivik.feature.airship.model.cms;

/**
 * Switches of the airship window. The tree names no remote key for them, so each stays at its
 * default until one is given: the airship and its behind-page step are off, no host is blocked
 * and there is no default banner height percent (0).
 */
public final class AirShipCmsSettings {

    private AirShipCmsSettings() {
    }

    /** Whether a page is placed behind the airship window. */
    public static boolean isEnabled() {
        return false;
    }

    /** Whether links may open in the airship window. */
    public static boolean isAirShipEnabled() {
        return false;
    }

    /** The banner height, in percent of the screen, for a banner that gives none. */
    public static int getDefaultHeightPercent() {
        return 0;
    }

    /** Hosts that never open in the airship window, separated by "|". */
    public static String getHostBlackList() {
        return "";
    }
}
