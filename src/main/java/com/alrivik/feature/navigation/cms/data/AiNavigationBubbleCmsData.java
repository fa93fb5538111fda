package com.alrivik.feature.navigation.cms.data;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The AI navigation function bubble (cms_navi_intelligence_func_bubble): its switch ("1" shows
 * it), its title and how long it stays. AiNavigationBubbleManager copies the CMS entry's start
 * time, end time and data id onto the item.
 */
public class AiNavigationBubbleCmsData extends BaseCMSBizData {

    public String bubbleSwitch;

    public String title;

    /** How long the bubble stays; 0 or less hides it. */
    public int displayTime;

    public String startTime;

    public String endTime;

    public String dataId;
}
