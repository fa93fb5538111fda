package com.bririlin.magicfeatures.vcs;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS "ucv_cloud_saveto_title_block_mode_by_entry": for each page entry, "1" when the legacy title
 * blacklist applies to pages opened from it. Field names are the CMS keys.
 */
public class FromData extends BaseCMSBizData {
    public String from_search;
    public String from_history;
    public String from_bookmark;
    public String from_url;
    public String from_crash;
    public String from_video_url;
}
