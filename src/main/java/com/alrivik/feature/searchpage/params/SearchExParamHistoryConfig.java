package com.alrivik.feature.searchpage.params;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_search_ex_param_history_config": the names of the search URL parameters that
 * are carried over from the history page into a new search URL.
 */
@Keep
public class SearchExParamHistoryConfig extends BaseCMSBizData {

    public List<String> historyParamRestoreList;

    public List<String> getHistoryParamRestoreList() {
        return historyParamRestoreList;
    }
}
