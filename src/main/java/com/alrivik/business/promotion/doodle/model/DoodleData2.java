package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * A still home-logo doodle as the CMS delivers it: its series, the day and night images, its size
 * and the page its click opens.
 */
public class DoodleData2 extends BaseCMSBizData {
    public String mSeries;
    public String mImagePath;
    public String mImageNightPath;
    public String mLinkUrl;
    public int mWidth;
    public int mHeight;
    public boolean mDefaultShow;
    public int mClickNum;
}
