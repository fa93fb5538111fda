package com.alrivik.feature.searchpage.params;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS data of a search A/B test resource (one of the keys listed in "cms_search_abtest_res"). The
 * search URL builder reads only the test id that the CMS gives with it.
 */
@Keep
public class SearchExParamCMSData extends BaseCMSBizData {
}
