package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * A web doodle (a page shown in place of the home logo) as the CMS delivers it: its series, the
 * placeholder shown while the page loads (an image or a Lottie animation) and how often it shows.
 */
public class FenleVioData extends BaseCMSBizData {

    /** What the placeholder is. */
    public enum HolderType {
        IMAGE,
        LOTTIE
    }

    /** The placeholder: its files, its size against the screen, and the page a click opens. */
    public static class HolderInfo {
        public String mImagePath;
        public String mLottiePath;
        public String mLottieNightPath;
        public float whRatio;
        public float widthRatio;
        public int insetBottom;
        public boolean usePixel;
        public String targetUrl;
    }

    /** How often the doodle shows: the clicks it takes, and whether it comes back the next day. */
    public static class ShowInfo {
        public int mClickNum;
        public boolean mTomorrowRecover;
    }

    public String series;
    public String dataId;
    public String mid;
    public String url;
    public HolderType holderType = HolderType.IMAGE;
    public HolderInfo holderInfo = new HolderInfo();
    public ShowInfo mShowInfo = new ShowInfo();

    public String getDataId() {
        return dataId;
    }

    public String getMid() {
        return mid;
    }

    public String getUrl() {
        return url;
    }
}
