/*
 * Holds names for the wallpaper lab page and its buttons. A static initializer calls
 * StatEvent.ofBasic once per button with the page name, the button name, and a key that
 * StrUtil.concat3 builds from a fixed id, "wallpaper_setting" and that button name. The block runs
 * once, when the class is first initialized.
 */
package app.wallpaper;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class WallpaperLabConfig {
    private static final String PAGE = "Page_lab_wallpaper";
    private static final String BTN_USE_WALLPAPER = "use_wallpaper_button";
    private static final String BTN_OFFICIAL_WALLPAPER_LIST = "official_wallpaper";
    private static final String BTN_CUSTOM_WALLPAPER_LIST = "custom_wallpaper";
    private static final String BTN_USER_OFFICIAL_WALLPAPER = "official_wallpaper_set";
    private static final String BTN_USER_CUSTOM_WALLPAPER = "custom_wallpaper_set";

    static {
        StatEvent.ofBasic(
                PAGE,
                BTN_USE_WALLPAPER,
                StrUtil.concat3("12426537", "wallpaper_setting", BTN_USE_WALLPAPER));
        StatEvent.ofBasic(
                PAGE,
                BTN_OFFICIAL_WALLPAPER_LIST,
                StrUtil.concat3("12426537", "wallpaper_setting", BTN_OFFICIAL_WALLPAPER_LIST));
        StatEvent.ofBasic(
                PAGE,
                BTN_CUSTOM_WALLPAPER_LIST,
                StrUtil.concat3("12426537", "wallpaper_setting", BTN_CUSTOM_WALLPAPER_LIST));
        StatEvent.ofBasic(
                PAGE,
                BTN_USER_OFFICIAL_WALLPAPER,
                StrUtil.concat3("12426537", "wallpaper_setting", BTN_USER_OFFICIAL_WALLPAPER));
        StatEvent.ofBasic(
                PAGE,
                BTN_USER_CUSTOM_WALLPAPER,
                StrUtil.concat3("12426537", "wallpaper_setting", BTN_USER_CUSTOM_WALLPAPER));
    }

    /**
     * A compile-time constant, so reading it is inlined and neither initializes the class nor runs
     * the static block.
     */
    public static final int DEFAULT_VALUE = 0;
}
