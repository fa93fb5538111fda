package appconfig;

import com.norveza.platform.skin.SkinHelper;

/** Display settings read across the app. */
public final class ConfigHelper {

    private ConfigHelper() {
    }

    /** True while the app shows a dark (night) skin. */
    public static boolean isNightMode() {
        return SkinHelper.isDarkSkinName(SkinHelper.getCurrentSkin());
    }
}
