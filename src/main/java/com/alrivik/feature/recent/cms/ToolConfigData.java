package com.alrivik.feature.recent.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/** The CMS config of one tool of the recent-tools list: the tool's id and the icon shown for it. */
public class ToolConfigData extends BaseCMSBizData {
    public String toolId;
    public String iconUrl;
}
