/*
 * Callback for a theme change: light or not, plus an optional background color.
 */
package theme2;

import org.jetbrains.annotations.Nullable;

public interface ThemeChangeListener {
    void onThemeChanged(boolean isLight, @Nullable Integer bgColor);
}
