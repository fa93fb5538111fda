package com.norveza.platform.community.quark.publish.pre.model;

import androidx.annotation.Keep;

/**
 * One publish entrance of the pre-publish panel: its icon, title and subtitle, and the kind of
 * post it starts (1 picture-and-text, 2 asking for a book).
 */
@Keep
public class PublishPostPreTypeInfo {
    private String icon;
    private String title;
    private String subTitle;
    private int type;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
