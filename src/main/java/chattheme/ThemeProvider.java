package chattheme;

import android.graphics.drawable.Drawable;

import androidx.lifecycle.Lifecycle;

import com.alrivik.chat.theme.ThemeType;
import com.alrivik.ui.resource.ResourceUtil;

import java.lang.ref.WeakReference;

import theme2.ThemeResources;

/**
 * The chat window's theme: the current style and its type, the background, the colours of the
 * chat's views, and the listeners told when the theme changes (held weakly).
 */
public interface ThemeProvider {

    ThemeStyle currentTheme();

    /** The type of the current style. */
    default ThemeType getThemeType() {
        return currentTheme().getType();
    }

    /** Picks the style anew; listeners hear of a day/night change. */
    void refreshTheme(ThemeType type);

    /** Adds a listener (once); with notifyNow it hears the current type at once. */
    void addListener(boolean notifyNow, WeakReference<ThemeChangeListener> listener);

    /** Same as {@link #addListener}. */
    default void register(boolean notifyNow, WeakReference<ThemeChangeListener> listener) {
        addListener(notifyNow, listener);
    }

    void removeListener(ThemeChangeListener listener);

    /** The background colour the window config sets, or null. */
    Integer backgroundColor();

    ThemeBackground getBackground();

    /** Applies the theme to the window while the lifecycle runs (and restores it after). */
    void bindLifecycle(Lifecycle lifecycle);

    /** The colours and drawables of the chat's views, by resource name, in the current type. */
    default ThemeResources getColorResources() {
        final ThemeProvider provider = this;
        return new ThemeResources() {
            @Override
            public int getColor(String key) {
                return ResourceUtil.getColor(key);
            }

            @Override
            public Drawable getDrawable(String key) {
                return ResourceUtil.getDrawable(key);
            }

            @Override
            public ThemeType getType() {
                return provider.getThemeType();
            }
        };
    }
}
