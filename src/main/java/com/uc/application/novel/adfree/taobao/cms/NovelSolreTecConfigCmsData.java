package com.uc.application.novel.adfree.taobao.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_novel_free_ad_config": the reward task that grants ad-free reading, and how
 * many minutes a reward lasts.
 */
@Keep
public class NovelSolreTecConfigCmsData extends BaseCMSBizData {

    public String appId;

    public String moduleCode;

    public String taskId;

    /** Ad-free minutes granted per reward. */
    public int rewardTime;
}
