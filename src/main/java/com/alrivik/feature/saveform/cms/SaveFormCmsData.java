package com.alrivik.feature.saveform.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_quark_form_data_save_config": whether saving form data and its cloud sync are
 * on ("1"), and the pages where forms are never saved.
 */
@Keep
public class SaveFormCmsData extends BaseCMSBizData {

    public String saveFormSwitch;

    public String cloudSyncSwitch;

    public List<BlackListData> blackList;

    /** One page without form saving; domainMatching "1" compares hosts, otherwise whole URLs. */
    @Keep
    public static class BlackListData {
        public String url;
        public String domainMatching;
    }
}
