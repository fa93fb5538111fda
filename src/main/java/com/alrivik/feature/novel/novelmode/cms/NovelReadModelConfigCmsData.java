package com.alrivik.feature.novel.novelmode.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * Entry of the novel read mode config (NovelReadModelConfigManager): the sniff banner's title,
 * subtitle and button text, and how many banners a day may show (a decimal number as text).
 */
public class NovelReadModelConfigCmsData extends BaseCMSBizData {

    public String title;

    public String subTitle;

    public String iconText;

    public String numPerDay;
}
