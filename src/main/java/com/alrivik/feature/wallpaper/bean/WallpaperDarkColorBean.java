package com.alrivik.feature.wallpaper.bean;

/**
 * Sent with the message that switches the home page icons to dark or light over a new wallpaper:
 * the result to use and the wallpaper's own dark flag.
 */
public class WallpaperDarkColorBean {

    private final boolean darkColor;
    private final boolean darkColorOrigin;

    public WallpaperDarkColorBean(boolean darkColor, boolean darkColorOrigin) {
        this.darkColor = darkColor;
        this.darkColorOrigin = darkColorOrigin;
    }

    public boolean isDarkColor() {
        return darkColor;
    }

    public boolean isDarkColorOrigin() {
        return darkColorOrigin;
    }
}
