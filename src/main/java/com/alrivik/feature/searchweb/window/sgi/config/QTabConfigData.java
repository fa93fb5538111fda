package com.alrivik.feature.searchweb.window.sgi.config;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS entry of "cms_sgi_search_qtab_config": the search texts for which the search result page
 * shows no q-tab.
 */
@Keep
public class QTabConfigData extends BaseCMSBizData {

    public List<String> qTabBlackItems;
}
