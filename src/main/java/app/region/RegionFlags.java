/*
 * Checks whether the build id is one of two fixed values, and whether such a build is running with
 * a non-Chinese default system language.
 */
package app.region;

import com.alrivik.config.SoftInfo;

import java.util.Locale;

public class RegionFlags {

    // 是否为指定的两个台码
    public static boolean isSpecialBid() {
        String bid = SoftInfo.getBid();
        return bid.equals("36101") || bid.equals("35927");
    }

    // 指定台码且系统语言不是中文时返回 true
    public static boolean isHiddenForRegion() {
        if (!isSpecialBid()) {
            return false;
        }
        String lan = Locale.getDefault().getLanguage();
        return !lan.startsWith("zh");
    }
}
