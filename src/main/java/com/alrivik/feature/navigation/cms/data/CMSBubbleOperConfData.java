package com.alrivik.feature.navigation.cms.data;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The navigation operation bubble threshold (cms_navi_bubble_threshold_config): whether operation
 * bubbles may be shown, and the minimum gap between two of them, in minutes.
 */
public class CMSBubbleOperConfData extends BaseCMSBizData {

    public boolean enable;

    /** Minutes between two operation bubbles. */
    public long timeGap;
}
