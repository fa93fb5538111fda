package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of the web toolbox's look: the float ball background, the banner and popover texts and style, and whether sniffed sources show as a list ("true"). */
@Keep
public class SniffToolboxStyleCmsData extends BaseCMSBizData {

    @JSONField(name = "float_ball_bg_type")
    public String floatBallBgType;

    @JSONField(name = "banner_show_title")
    public String bannerShowTitle;

    @JSONField(name = "banner_show_sub_title")
    public String bannerShowSubTitle;

    @JSONField(name = "cloud_save_title")
    public String cloudSaveTitle;

    @JSONField(name = "show_more_title")
    public String showMoreTitle;

    @JSONField(name = "popover_bg_image")
    public String popoverBgImage;

    @JSONField(name = "popover_style")
    public String popoverStyle;

    @JSONField(name = "sniff_src_list_style")
    public String sniffSrcListStyle;
}
