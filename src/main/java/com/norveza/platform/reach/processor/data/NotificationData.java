package com.norveza.platform.reach.processor.data;

import androidx.annotation.Keep;

/**
 * Action value of a system notification reach: its icon image, title and subtitle, and what a
 * tap opens (a deeplink) and reports (an action code).
 */
@Keep
public class NotificationData {
    private String image;
    private String title;
    private String subTitle;
    private String buttonDeeplink;
    private String buttonActionCode;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getButtonDeeplink() {
        return buttonDeeplink;
    }

    public void setButtonDeeplink(String buttonDeeplink) {
        this.buttonDeeplink = buttonDeeplink;
    }

    public String getButtonActionCode() {
        return buttonActionCode;
    }

    public void setButtonActionCode(String buttonActionCode) {
        this.buttonActionCode = buttonActionCode;
    }

}
