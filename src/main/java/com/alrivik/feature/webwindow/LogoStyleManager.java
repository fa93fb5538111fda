package com.alrivik.feature.webwindow;

import appconfig.AppConfig;

/** Which logo the home page shows: the Chinese one or the default one. The choice is kept. */
public final class LogoStyleManager {

    public static final LogoStyleManager INSTANCE = new LogoStyleManager();

    private static final String KEY_CHINESE = "home_logo_style_chinese";

    private LogoStyleManager() {
    }

    public boolean isChinese() {
        return AppConfig.getInstance().getBoolean(KEY_CHINESE, false);
    }

    public void setChinese(boolean chinese) {
        AppConfig.getInstance().setBoolean(KEY_CHINESE, chinese);
    }
}
