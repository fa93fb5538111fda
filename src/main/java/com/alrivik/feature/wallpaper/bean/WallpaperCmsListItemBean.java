package com.alrivik.feature.wallpaper.bean;

import androidx.annotation.Keep;

/**
 * One picture of a wallpaper of the cloud config: its image url, whether the icons over it must
 * be dark, and its signature. The field names are the config's JSON keys.
 */
@Keep
public class WallpaperCmsListItemBean {

    private String image;
    private boolean is_dark_color;
    private String sign;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean getIs_dark_color() {
        return is_dark_color;
    }

    public void setIs_dark_color(boolean is_dark_color) {
        this.is_dark_color = is_dark_color;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
