package com.alrivik.feature.commonprefetch.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_common_prefetch_retry_config", the retry rules of the page data prefetch that
 * CommonPrefetchRetryHolder loads and keeps up to date. Its readers take the entry whole.
 */
public class CommonPrefetchRetryCmsData extends BaseCMSBizData {
}
