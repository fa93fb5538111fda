package b40;

/** Told when the app's theme (day or night) has changed. */
public interface ThemeChangeListener {

    void onThemeChanged();
}
