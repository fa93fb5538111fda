package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of the sniffer bar's bubbles: the authorize and collect bubbles, each with its switch ("true"), delay in seconds, title and subtitle. */
@Keep
public class SniffBarCmsData extends BaseCMSBizData {

    public int authorizeDelayTime;

    public String authorizeFuncEnable;

    public String authorizeTitle;

    public String authorizeSubtitle;

    public int collectDelayTime;

    public String collectFuncEnable;

    public String collectTitle;

    public String collectSubtitle;
}
