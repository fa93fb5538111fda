/*
 * Holds the pre-publish activity entry, an image URL and its deep link; @Keep stops shrinking from
 * renaming it.
 */
package com.norveza.platform.community.quark.publish.pre.model;

import androidx.annotation.Keep;

@Keep
public class PublishPostPreActivityInfo {
    private String imgUrl;
    private String deepLink;

    public String getDeepLink() {
        return deepLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
