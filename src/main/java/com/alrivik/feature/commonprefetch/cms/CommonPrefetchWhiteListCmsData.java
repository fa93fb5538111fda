package com.alrivik.feature.commonprefetch.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS entry of "cms_common_prefetch_biz_white_list": the names of the businesses whose pages may
 * prefetch their data (matched case-insensitively by CommonPrefetchWhiteList).
 */
public class CommonPrefetchWhiteListCmsData extends BaseCMSBizData {
    public List<String> bizWhiteList;
}
