/*
 * Describes an image banner on the bookshelf by module id, a large and a small image URL, a deep
 * link and a close-button flag. isDataValid is the only logic, and it tells whether the banner has
 * everything it needs to be shown and opened.
 */
package com.uc.application.novel.bookshelf.home.data.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class BookShelfImageBanner {
    private String moduleId;
    private String bannerImageUrl;
    private String bannerSmallImageUrl;
    private String bannerDeepLink;
    private boolean enableCloseBtn;

    public String getBannerDeepLink() {
        return bannerDeepLink;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerSmallImageUrl() {
        return bannerSmallImageUrl;
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an empty small image URL alone makes
     * this false; moduleId and enableCloseBtn are not checked.
     */
    public boolean isDataValid() {
        return !TextUtils.isEmpty(bannerImageUrl)
                && !TextUtils.isEmpty(bannerSmallImageUrl)
                && !TextUtils.isEmpty(bannerDeepLink);
    }

    public boolean isEnableCloseBtn() {
        return enableCloseBtn;
    }

    public void setBannerDeepLink(String bannerDeepLink) {
        this.bannerDeepLink = bannerDeepLink;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setBannerSmallImageUrl(String bannerSmallImageUrl) {
        this.bannerSmallImageUrl = bannerSmallImageUrl;
    }

    public void setEnableCloseBtn(boolean enableCloseBtn) {
        this.enableCloseBtn = enableCloseBtn;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
