/*
 * A plain holder for one activity image: its URL, a deep link, and its width and height as longs,
 * with getters and setters; @Keep stops code shrinking from removing or renaming these members.
 */
package com.norveza.platform.community.quark.topic.data;

import androidx.annotation.Keep;

@Keep
public class ActivityImageInfo {
    private String deepLink;
    private long height;
    private String imgUrl;
    private long width;

    public String getDeepLink() {
        return deepLink;
    }

    public long getHeight() {
        return height;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getWidth() {
        return width;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setWidth(long width) {
        this.width = width;
    }
}
