/*
 * Builds a window alias by prefixing the banner's id with windowAlias_.
 */
package app.airship.util;

import com.alrivik.feature.airship.AirShipBannerData;

public class WindowAliasUtils {
    /**
     * 窗口的别名
     */
    public static String getWindowAlias(AirShipBannerData bannerData) {
        return "windowAlias_" + bannerData.getId();
    }
}
