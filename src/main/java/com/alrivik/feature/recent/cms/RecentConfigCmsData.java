package com.alrivik.feature.recent.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The CMS config of the "recent" page: whether it is on, how many days it looks back
 * (recentCycle; 30 when not above 0), which kinds of recent entries it shows, and the tip and
 * page of its recommended tools.
 */
public class RecentConfigCmsData extends BaseCMSBizData {
    public boolean enableRecent;
    public int recentCycle;
    public boolean showRecentWebsite;
    public boolean showRecentNovel;
    public boolean showRecentVideo;
    public RecommendToolConfig recommendToolConfig;

    /** The recommended tools' tip text and the page it opens. */
    public static class RecommendToolConfig {
        public String tips;
        public String url;
    }
}
