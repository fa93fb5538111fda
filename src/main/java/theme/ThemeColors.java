package theme;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The colours of the current theme that panels and lists draw with: background, title, subtitle,
 * hint, divider and icon tint, read from the theme's colour resources each time, so they follow a
 * day/night switch. The theme part is put into {@link ThemeManager} when this class is first used.
 */
public final class ThemeColors {

    private static final ThemeColors DEFAULT = new ThemeColors();

    static {
        if (ThemeManager.get(ThemeColors.class) == null) {
            ThemeManager.put(ThemeColors.class, DEFAULT);
        }
    }

    /** The tint of plain icons (e.g. a list's retry icon). */
    public static int getIconTintColor() {
        return ResourceUtil.getColor("default_iconcolor");
    }

    public int backgroundColor() {
        return ResourceUtil.getColor("default_background_white");
    }

    public int titleColor() {
        return ResourceUtil.getColor("default_maintext_gray");
    }

    public int subtitleColor() {
        return ResourceUtil.getColor("default_commentstext_gray");
    }

    public int hintColor() {
        return ResourceUtil.getColor("default_assisttext_gray");
    }

    public int dividerColor() {
        return ResourceUtil.getColor("default_cutting_line");
    }
}
