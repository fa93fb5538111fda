package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

/**
 * One picture of the wallpaper (collection) the user set: where it comes from, where it is saved,
 * and how the home page draws over it. Saved as JSON with {@link WallpaperSetBean}.
 */
@Keep
public class WallpaperSetPaperListItemBean {

    private String imageUrl;
    private String imageLocalFilePath;
    private boolean isDarkColor;
    /** The dark flag of the picture itself, before any choice of the user. */
    private boolean darkColorOrigin;
    private boolean showLogo = true;
    private String sign;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLocalFilePath() {
        return imageLocalFilePath;
    }

    public void setImageLocalFilePath(String imageLocalFilePath) {
        this.imageLocalFilePath = imageLocalFilePath;
    }

    public boolean getIsDarkColor() {
        return isDarkColor;
    }

    public void setIsDarkColor(boolean isDarkColor) {
        this.isDarkColor = isDarkColor;
    }

    public boolean isDarkColorOrigin() {
        return darkColorOrigin;
    }

    public void setDarkColorOrigin(boolean darkColorOrigin) {
        this.darkColorOrigin = darkColorOrigin;
    }

    public boolean getShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
