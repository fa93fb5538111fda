package com.alrivik.feature.video.cloud.playguide;

/**
 * The cloud config of the guide shown while a cloud video loads: its texts, image or animation,
 * the SVIP and buy entries, how long it shows (ms) and the longest video (ms) it is shown for.
 * Filled from the config's JSON.
 */
public class TelriTiaData {

    public String title;
    public String subTitle;
    public String guideImg;
    public String lottie;
    /** The text of the SVIP entry; no entry when empty. */
    public String svipText;
    /** The text of the buy button; no button when empty. */
    public String buyText;
    /** How long the guide shows at least, in ms. */
    public int duration;
    /** The guide is shown only for videos shorter than this, in ms. */
    public long durationLimit;
    /** The file sizes (bytes) from which on the guide is shown; 0 for any size. */
    public long minFileSize;

    public TelriTiaData() {
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getGuideImg() {
        return guideImg;
    }

    public String getLottie() {
        return lottie;
    }

    public String getSvipText() {
        return svipText;
    }

    public String getBuyText() {
        return buyText;
    }

    public int getDuration() {
        return duration;
    }

    public long getDurationLimit() {
        return durationLimit;
    }

    public long getMinFileSize() {
        return minFileSize;
    }
}
