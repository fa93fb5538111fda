package com.alrivik.feature.commonprefetch.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_common_prefetch_config", the page data prefetch config that
 * CommonPrefetchConfigHolder loads and keeps up to date. Its readers take the entry whole.
 */
public class CommonPrefetchConfigCmsData extends BaseCMSBizData {
}
