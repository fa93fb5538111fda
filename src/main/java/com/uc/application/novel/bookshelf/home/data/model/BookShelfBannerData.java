/*
 * Holds the settings of a bookshelf banner and its ad slot: image, deep link, slot id, refresh
 * interval, close time, close button and show counts. It has plain accessors and no logic, and
 * @Keep stops code shrinking from removing or renaming its members.
 */
package com.uc.application.novel.bookshelf.home.data.model;

import androidx.annotation.Keep;

@Keep
public class BookShelfBannerData {
    private String bannerImageUrl;
    private String bannerdeepLink;
    private String adSlotId;
    private int adRefreshInterval;
    private int adCloseTime;
    private boolean enableCloseBtn;
    private int showTimes;
    /**
     * Starts at -1, unlike the other int fields, which start at 0, and stays -1 until set.
     */
    private int showVipCounterTimes = -1;

    public int getAdCloseTime() {
        return adCloseTime;
    }

    public int getAdRefreshInterval() {
        return adRefreshInterval;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getBannerdeepLink() {
        return bannerdeepLink;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public int getShowVipCounterTimes() {
        return showVipCounterTimes;
    }

    public boolean isEnableCloseBtn() {
        return enableCloseBtn;
    }

    public void setAdCloseTime(int adCloseTime) {
        this.adCloseTime = adCloseTime;
    }

    public void setAdRefreshInterval(int adRefreshInterval) {
        this.adRefreshInterval = adRefreshInterval;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public void setBannerdeepLink(String bannerdeepLink) {
        this.bannerdeepLink = bannerdeepLink;
    }

    public void setEnableCloseBtn(boolean enableCloseBtn) {
        this.enableCloseBtn = enableCloseBtn;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setShowVipCounterTimes(int showVipCounterTimes) {
        this.showVipCounterTimes = showVipCounterTimes;
    }
}
