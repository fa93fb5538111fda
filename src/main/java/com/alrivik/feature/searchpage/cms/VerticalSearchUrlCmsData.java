package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/** CMS config of the search page's vertical searches ("cms_qk_search_feature_config_v2"). */
@Keep
public class VerticalSearchUrlCmsData extends BaseCMSBizData {

    public List<VerticalSearchData> verticalSearchDataList;

    /** One vertical search, found by its name. */
    @Keep
    public static class VerticalSearchData {
        public String name;
    }
}
