/*
 * Holds one circle activity entry: its name, a tag string, a cover image URL, a deep link and a
 * flag for whether it has been exposed. Each field is a plain getter and setter pair with no
 * logic, so the values are whatever the caller or deserializer sets.
 */
package com.norveza.platform.community.quark.circle.repository.bean;

import androidx.annotation.Keep;

@Keep
public class CircleActivityInfo {
    private String name;
    private String cornTag;
    private String coverUrl;
    private String deepLink;
    /**
     * Starts false and changes only through setHasExposed.
     */
    private boolean hasExposed;

    public String getCornTag() {
        return cornTag;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getName() {
        return name;
    }

    public boolean isHasExposed() {
        return hasExposed;
    }

    public void setCornTag(String cornTag) {
        this.cornTag = cornTag;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    public void setName(String name) {
        this.name = name;
    }
}
