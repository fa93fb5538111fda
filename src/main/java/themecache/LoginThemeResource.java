package themecache;

import android.graphics.drawable.Drawable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawables of the login pages, made once per theme: getDrawable keeps each one until the
 * theme changes, and onThemeChanged (called on N_THEME_CHANGE) drops them so they are made again
 * in the new theme.
 */
public final class LoginThemeResource {

    private static final LoginThemeResource INSTANCE = new LoginThemeResource();

    private final Map<String, Drawable> drawables = new HashMap<>();
    private int themeType = ResourceUtil.getThemeType();

    private LoginThemeResource() {
    }

    public static LoginThemeResource getInstance() {
        return INSTANCE;
    }

    /** The named drawable in the current theme, made on first use after a theme change. */
    public synchronized Drawable getDrawable(String name) {
        if (themeType != ResourceUtil.getThemeType()) {
            onThemeChanged();
        }
        Drawable drawable = drawables.get(name);
        if (drawable == null) {
            drawable = ResourceUtil.getDrawable(name);
            if (drawable != null) {
                drawables.put(name, drawable);
            }
        }
        return drawable;
    }

    public synchronized void onThemeChanged() {
        themeType = ResourceUtil.getThemeType();
        drawables.clear();
    }
}
