/*
 * Holds the ad settings for one slot: the slot id, whether to show the ad, and two interval
 * values. Fields are plain getters and setters and keep Java defaults (null, 0, false) until set.
 */
package com.uc.application.novel.readerbusiness.opera.ad;

import androidx.annotation.Keep;

@Keep
public class BraroZaBean {
    private String adSlotId;
    private int refreshInterval;
    private boolean showAd;
    private int showInterval;

    public String getAdSlotId() {
        return this.adSlotId;
    }

    public int getRefreshInterval() {
        return this.refreshInterval;
    }

    public int getShowInterval() {
        return this.showInterval;
    }

    public boolean isShowAd() {
        return this.showAd;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }
}
