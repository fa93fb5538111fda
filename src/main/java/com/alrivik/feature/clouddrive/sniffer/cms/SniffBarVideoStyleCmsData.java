package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of the sniffer's video tips: the freezes bubble and banner and the speed tip, each with its switch ("true"), time in seconds, title and subtitle. */
@Keep
public class SniffBarVideoStyleCmsData extends BaseCMSBizData {

    @JSONField(name = "freezes_banner_dismiss_time")
    public int freezesBannerDismissTime;

    @JSONField(name = "freezes_banner_func_enable")
    public String freezesBannerFuncEnable;

    @JSONField(name = "freezes_banner_title")
    public String freezesBannerTitle;

    @JSONField(name = "freezes_banner_subtitle")
    public String freezesBannerSubtitle;

    @JSONField(name = "freezes_bubble_delay_time")
    public int freezesBubbleDelayTime;

    @JSONField(name = "freezes_func_enable")
    public String freezesFuncEnable;

    @JSONField(name = "freezes_title")
    public String freezesTitle;

    @JSONField(name = "freezes_subtitle")
    public String freezesSubtitle;

    @JSONField(name = "speed_delay_time")
    public int speedDelayTime;

    @JSONField(name = "speed_func_enable")
    public String speedFuncEnable;

    @JSONField(name = "speed_title")
    public String speedTitle;

    @JSONField(name = "speed_subtitle")
    public String speedSubtitle;

    @JSONField(name = "start_record_freezes_time")
    public int startRecordFreezesTime;
}
