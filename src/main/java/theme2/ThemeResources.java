/*
 * Theme lookup by string key: colors as int, drawables possibly null, plus the theme's own
 * ThemeType.
 */
package theme2;

import android.graphics.drawable.Drawable;

import com.alrivik.chat.theme.ThemeType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ThemeResources {
    int getColor(@NotNull String key);

    @Nullable
    Drawable getDrawable(@NotNull String key);

    @NotNull
    ThemeType getType();
}
