/*
 * Keeps banner ad settings in static fields shared across the process, and works out banner sizes
 * from the screen width and fixed dp values. The setters write the fields directly and the getters
 * read them.
 */
package util2;

import androidx.annotation.NonNull;

import app.config3.ConfigReader;
import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

public class BannerAdConfig {
    private static String sPlaceholderText = "十万册小说免费读";

    public static int getBannerHeight() {
        int margin = getBannerPadding() * 2;
        // The image keeps a 640:360 ratio of the width left after padding on both sides. Example:
        // a 1080 px screen with 39 px of padding per side leaves 1002 px, which gives an image 563
        // px tall.
        int imageHeight = (int) ((ScreenUtils.getScreenWidth() - margin) * (360f / 640));
        int titleHeight = ThemeDrawables.dpToPx(48.0F);
        // The total adds a 48 dp title area and a further 40 dp to the image height.
        return imageHeight + titleHeight + ThemeDrawables.dpToPx(40.0F);
    }

    @NonNull
    public static String getPlaceholderText() {
        // While the text is still the default, the configured bannerAdPlaceholder value is
        // returned, with the default as fallback. Any other value is returned as it is, and null
        // becomes an empty string.
        return "十万册小说免费读".equals(sPlaceholderText) ?
                ConfigReader.getString("bannerAdPlaceholder", "十万册小说免费读") :
                sPlaceholderText == null ? "" : sPlaceholderText;
    }

    public static int getBannerPadding() {
        // 13 dp in total, with 1 dp and 12 dp converted separately and then summed.
        return ThemeDrawables.dpToPx(1.0F) + ThemeDrawables.dpToPx(12.0F);
    }

    public static boolean isSwitchActive() {
        // True only when both switch flags are true.
        return sSwitchEnabled && sSwitchReady;
    }

    private static boolean sSwitchEnabled = false;
    // 没有任何写入处，始终为 false
    private static boolean sSwitchReady = false;

    public static boolean isBannerEnabled() {
        return sBannerEnabled;
    }

    private static boolean sBannerEnabled = false;

    public static void setBannerEnabled(boolean value) {
        sBannerEnabled = value;
    }

    public static void setSwitchEnabled(boolean value) {
        sSwitchEnabled = value;
    }

    // 空实现
    public static void setAdFree(boolean value) {
    }

    // 空实现
    public static void setBannerAdFree(boolean value) {
    }

    // 空实现
    public static void setPageAdFree(boolean value) {
    }

    public static void setPlaceholderText(String text) {
        // Any value, null included, replaces the text. Setting the default string again brings
        // back the configured lookup in getPlaceholderText.
        sPlaceholderText = text;
    }
}
