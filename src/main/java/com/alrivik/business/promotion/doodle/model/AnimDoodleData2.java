package com.alrivik.business.promotion.doodle.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * An animated home-logo doodle as the CMS delivers it: its series (campaign id), the resources
 * (type "PAG" or a frame animation, day, night and wallpaper images, the animation data), its size
 * and placement, how often and how it plays, and the page its click opens.
 */
public class AnimDoodleData2 extends BaseCMSBizData {
    public String mSeries;
    public String mFrom;
    public String mResType;
    public String mImagePath;
    public String mImageNightPath;
    public String mImageWallpaperPath;
    /** The animation data of the doodle. */
    public String mInDensity;
    public String mLinkUrl;
    public int mWidth;
    public int mHeight;
    public int mInsetBottom;
    public boolean mFillWidth;
    public int mLoopTimes;
    public int mPlayTimes;
    public int mTriggrType;
    public boolean mUseHardware;
    /** Whether the doodle shows without the user choosing it. */
    public boolean mDefaultShow;
    /** How many clicks the doodle takes before it stops showing; 0 for no limit. */
    public int mClickNum;
    /** The raw JSON the doodle came as. */
    public String json;
}
