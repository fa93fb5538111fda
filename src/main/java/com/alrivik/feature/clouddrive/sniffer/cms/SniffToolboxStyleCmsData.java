package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of the web toolbox's look: the float ball background, the banner and popover texts and style, and whether sniffed sources show as a list ("true"). */
@Keep
public class SniffToolboxStyleCmsData extends BaseCMSBizData {

    public String floatBallBgType;

    public String bannerShowTitle;

    public String bannerShowSubTitle;

    public String cloudSaveTitle;

    public String showMoreTitle;

    public String popoverBgImage;

    public String popoverStyle;

    public String sniffSrcListStyle;

    /** Whether the float ball opens the toolbox ("true") rather than the plain source list. */
    public String showToolEnable;
}
