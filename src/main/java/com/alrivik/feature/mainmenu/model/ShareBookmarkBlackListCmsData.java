package com.alrivik.feature.mainmenu.model;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_share_bookmark_black_list": the pages that may not be bookmarked and those that
 * may not be shared.
 */
@Keep
public class ShareBookmarkBlackListCmsData extends BaseCMSBizData {

    public List<BlackUrlData> bookmarkBlackList;

    public List<BlackUrlData> shareBlackList;

    /** One blocked entry: a URL prefix, whose query parameters must also match when it has any. */
    @Keep
    public static class BlackUrlData {
        public String urlPrefix;
    }
}
