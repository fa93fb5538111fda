package theme;

/**
 * A cloud-drive home page part that restyles itself when the theme changes. The window is told
 * either way — onThemeChanged() by its controller, onThemeChanged(dark) by its host — so the
 * hooks pass on to each other: onThemeChanged() asks the current night mode, and
 * onThemeChanged(dark) restyles through applyTheme(). Each part overrides the one it has.
 */
public interface ThemeAware {

    default void onThemeChanged() {
        onThemeChanged(appconfig.ConfigHelper.isNightMode());
    }

    default void onThemeChanged(boolean dark) {
        applyTheme();
    }

    /** Restyles the part with the current theme's colours and drawables. */
    default void applyTheme() {
    }
}
