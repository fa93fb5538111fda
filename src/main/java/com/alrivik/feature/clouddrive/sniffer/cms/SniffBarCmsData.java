package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of the sniffer bar's bubbles: the authorize and collect bubbles, each with its switch ("true"), delay in seconds, title and subtitle. */
@Keep
public class SniffBarCmsData extends BaseCMSBizData {

    @JSONField(name = "authorize_delay_time")
    public int authorizeDelayTime;

    @JSONField(name = "authorize_func_enable")
    public String authorizeFuncEnable;

    @JSONField(name = "authorize_title")
    public String authorizeTitle;

    @JSONField(name = "authorize_subtitle")
    public String authorizeSubtitle;

    @JSONField(name = "collect_delay_time")
    public int collectDelayTime;

    @JSONField(name = "collect_func_enable")
    public String collectFuncEnable;

    @JSONField(name = "collect_title")
    public String collectTitle;

    @JSONField(name = "collect_subtitle")
    public String collectSubtitle;
}
