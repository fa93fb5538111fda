/*
 * Single-method callback told the new ThemeType when the theme changes.
 */
package theme2;

import com.alrivik.chat.theme.ThemeType;

import org.jetbrains.annotations.NotNull;

public interface ThemeObserver {
    void onThemeTypeChanged(@NotNull ThemeType themeType);
}
