package homestyle;

import appconfig.AppConfig;

/**
 * The style mode of the home page. The tree names no remote key for it, so the mode is kept
 * locally and stays 0 (the default style) until set.
 */
public final class HomeStyleManager {

    public static final HomeStyleManager INSTANCE = new HomeStyleManager();

    private static final String KEY_MODE = "home_page_style_mode";

    private HomeStyleManager() {
    }

    public int getMode() {
        return AppConfig.getInstance().getInt(KEY_MODE, 0);
    }
}
