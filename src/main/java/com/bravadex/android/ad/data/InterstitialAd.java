package com.bravadex.android.ad.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of an interstitial ad: its id, title, the page a click opens, and its images (the first
 * is the one shown).
 */
public class InterstitialAd {

    private String adId;
    private String title;
    private String clickUrl;
    private List<ImageInfo> imageInfos = new ArrayList<>();

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos != null ? imageInfos : new ArrayList<ImageInfo>();
    }
}
