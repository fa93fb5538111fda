package com.alrivik.feature.study.shortcut.desktop;

/**
 * One shortcut of the desktop shortcut box: its icon, its title, the link it opens and the
 * function name its clicks are reported under.
 */
public class ShortcutItem {
    public final int iconResId;
    public final String title;
    public final String url;
    public final String type;

    public ShortcutItem(int iconResId, String title, String url, String type) {
        this.iconResId = iconResId;
        this.title = title;
        this.url = url;
        this.type = type;
    }
}
