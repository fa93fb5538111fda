/*
 * Describes a bookshelf slot module: its id, title and subtitle, an expire time, a pinned flag and
 * background images with a deep link. It holds data only, and @Keep keeps its members from being
 * removed or renamed by code shrinking.
 */
package com.uc.application.novel.bookshelf.home.data.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BookShelfSlotBean {
    private int moduleId;
    private String title;
    private String subTitle;
    /**
     * Stored exactly as given; nothing here compares it with the clock.
     */
    private long expireTime;
    private String backImgDeepLink;
    /**
     * The field is named isTop but its accessors are isTop() and setTop(), so bean introspection
     * sees a property "top" while field-based mapping sees "isTop".
     */
    private boolean isTop;
    /**
     * May be null; no empty-list default is applied.
     */
    private List<String> backImgUrl;

    public String getBackImgDeepLink() {
        return backImgDeepLink;
    }

    public List<String> getBackImgUrl() {
        return backImgUrl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setBackImgDeepLink(String backImgDeepLink) {
        this.backImgDeepLink = backImgDeepLink;
    }

    public void setBackImgUrl(List<String> backImgUrl) {
        this.backImgUrl = backImgUrl;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(boolean top) {
        isTop = top;
    }
}
