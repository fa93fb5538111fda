/*
 * Holds one pre-publish action entry of title, icon and deep link; @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package com.norveza.platform.community.quark.publish.pre.model;

import androidx.annotation.Keep;

@Keep
public class PublishPostPreActionInfo {
    /**
     * All three fields stay null until their setters run.
     */
    private String deepLink;
    private String icon;
    private String title;

    public String getDeepLink() {
        return deepLink;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
