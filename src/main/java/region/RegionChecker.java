/*
 * Checks SoftInfo.getBid against two fixed values. For those bids only, it also checks whether the
 * default locale's language is something other than Chinese.
 */
package region;

import com.alrivik.config.SoftInfo;

import java.util.Locale;

public class RegionChecker {
    public static boolean isTargetBid() {
        String bid = SoftInfo.getBid();
        return bid.equals("36101") || bid.equals("35927");
    }

    /**
     * 是否是非中文用户
     */
    public static boolean isNonChineseTarget() {
        if (!isTargetBid()) {
            return false;
        }
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Example: with a matching bid, locale en_US gives true, and zh_CN or zh_TW gives false.
        return !language.startsWith("zh");
    }
}
