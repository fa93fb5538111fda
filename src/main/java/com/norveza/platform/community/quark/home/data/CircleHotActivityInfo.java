/*
 * Plain holder whose four string fields start null and change only through their setters; nothing
 * here checks or trims the values, so a reader may get null or empty strings.
 */
package com.norveza.platform.community.quark.home.data;

/**
 * A hot activity in the recommend card: title, display text, image and deep link.
 */
public class CircleHotActivityInfo {

    private String title;
    private String displayInfo;
    private String imgUrl;
    /**
     * Kept as a raw string; nothing here checks that it parses as a link.
     */
    private String deepLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
