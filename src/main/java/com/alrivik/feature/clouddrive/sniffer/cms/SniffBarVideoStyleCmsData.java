package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of the sniffer's video tips: the freezes bubble and banner and the speed tip, each with its switch ("true"), time in seconds, title and subtitle. */
@Keep
public class SniffBarVideoStyleCmsData extends BaseCMSBizData {

    public int freezesBannerDismissTime;

    public String freezesBannerFuncEnable;

    public String freezesBannerTitle;

    public String freezesBannerSubtitle;

    public int freezesBubbleDelayTime;

    public String freezesFuncEnable;

    public String freezesTitle;

    public String freezesSubtitle;

    public int speedDelayTime;

    public String speedFuncEnable;

    public String speedTitle;

    public String speedSubtitle;

    public int startRecordFreezesTime;
}
