package com.alrivik.feature.navigation.cms.data;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The navigation sync blacklist (cms_navisync_blacklist): urls whose navigation cards are not synced.
 */
public class CMSSyncBlackListData extends BaseCMSBizData {

    public List<UrlData> syncBlackList;

    public static class UrlData {
        /** The url, or its prefix when wholeMatch is "1". */
        public String url;
        public String wholeMatch;
    }
}
