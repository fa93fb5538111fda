package com.norveza.platform.reach.processor.data;

import androidx.annotation.Keep;

/**
 * Action value of a popup reach: the image to show, how many seconds it stays (0 = until closed),
 * and what a tap on the image opens (a deeplink) and reports (an action code).
 */
@Keep
public class PopupData {
    private String image;
    private int showTime;
    private String imageDeeplink;
    private String imageActionCode;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getImageDeeplink() {
        return imageDeeplink;
    }

    public void setImageDeeplink(String imageDeeplink) {
        this.imageDeeplink = imageDeeplink;
    }

    public String getImageActionCode() {
        return imageActionCode;
    }

    public void setImageActionCode(String imageActionCode) {
        this.imageActionCode = imageActionCode;
    }

}
