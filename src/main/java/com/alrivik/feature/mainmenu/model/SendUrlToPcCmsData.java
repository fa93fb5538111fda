package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_send_page_to_pc_blacklist": the pages that may not be sent to the PC.
 */
@Keep
public class SendUrlToPcCmsData extends BaseCMSBizData {

    public List<BlackUrlData> blackList;

    /** One blocked entry and how it is matched against a page URL. */
    @Keep
    public static class BlackUrlData {
        public String url;
        /** "0" whole URL, "1" host only, "2" contained anywhere in the URL. */
        public String domainMatching;
    }
}
