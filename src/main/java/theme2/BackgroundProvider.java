/*
 * Supplies a background view provider and binds a ThemeChangeListener under an enable flag.
 */
package theme2;

import org.jetbrains.annotations.NotNull;

public interface BackgroundProvider {
    void bindBackground(boolean enable, @NotNull ThemeChangeListener listener);

    @NotNull
    ThemeViewProvider getBackgroundView();
}
