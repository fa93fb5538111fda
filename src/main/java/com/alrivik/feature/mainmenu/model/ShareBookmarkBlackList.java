/*
 * Decides whether bookmarking or sharing a page URL is blocked, using two URL-prefix lists from
 * the first entry of the "cms_share_bookmark_black_list" CMS config. loadConfig reads that entry
 * once under the instance lock and registers this object for updates. Both checks call it first
 * and then run the same two-step matching over their own list. onMultiDataChanged swaps in a new
 * entry when a non-empty list arrives.
 */
package com.alrivik.feature.mainmenu.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import util.StringUtils2;

import java.util.Map;

public class ShareBookmarkBlackList implements MultiDataConfigListener<ShareBookmarkBlackListCmsData> {

    private volatile boolean initialized = false;
    private ShareBookmarkBlackListCmsData blackListData;

    private static class ShareBookmarkBlackListHolder {
        static ShareBookmarkBlackList instance = new ShareBookmarkBlackList();
    }

    private ShareBookmarkBlackList() {
    }

    public static ShareBookmarkBlackList getInstance() {
        return ShareBookmarkBlackListHolder.instance;
    }

    private boolean matchesUrlParams(String targetUrl, ShareBookmarkBlackListCmsData.BlackUrlData urlData) {
        Map<String, String> blackUrlParams = URLUtil.getQueryParams(urlData.urlPrefix);
        if (blackUrlParams == null || blackUrlParams.isEmpty()) {
            return false;
        }
        Map<String, String> targetUrlParams = URLUtil.getQueryParams(targetUrl);
        for (String key : blackUrlParams.keySet()) {
            // uc_param_str is ignored, so the target may lack it or carry any value.
            if (StringUtils2.equals(key, "uc_param_str")) continue;
            if (!targetUrlParams.containsKey(key) || !StringUtils2.equals(blackUrlParams.get(key), targetUrlParams.get(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized so concurrent first callers load and register only once; later calls return
     * immediately.
     */
    public synchronized void loadConfig() {
        if (!initialized) {
            CMSData config = CMSService.getInstance().getMultiDataConfig("cms_share_bookmark_black_list", ShareBookmarkBlackListCmsData.class);
            if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                blackListData = (ShareBookmarkBlackListCmsData) config.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_share_bookmark_black_list", false, this);
            initialized = true;
        }
    }

    public boolean isBookmarkBlocked(String pageUrl) {
        loadConfig();
        if (blackListData != null && blackListData.bookmarkBlackList != null && !blackListData.bookmarkBlackList.isEmpty() && !TextUtils.isEmpty(pageUrl)) {
            // Each entry gets two chances: a literal prefix match, and then a match on the prefix
            // with its query removed plus a parameter-by-parameter comparison, which accepts
            // parameters in any order.
            for (ShareBookmarkBlackListCmsData.BlackUrlData data : blackListData.bookmarkBlackList) {
                // An empty urlPrefix passes this startsWith and blocks every page.
                if (data != null && pageUrl.startsWith(data.urlPrefix)) {
                    return true;
                }

                //前缀去掉参数后匹配时，再逐个比较参数
                if (data != null && StringUtils2.isNotEmpty(data.urlPrefix) && pageUrl.startsWith(URLUtil.removeQuery(data.urlPrefix)) && matchesUrlParams(pageUrl, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same two-step matching as isBookmarkBlocked, applied to shareBlackList instead.
     */
    public boolean isShareBlocked(String pageUrl) {
        loadConfig();
        if (blackListData != null && blackListData.shareBlackList != null && !blackListData.shareBlackList.isEmpty() && !TextUtils.isEmpty(pageUrl)) {
            for (ShareBookmarkBlackListCmsData.BlackUrlData data : blackListData.shareBlackList) {
                if (data != null && pageUrl.startsWith(data.urlPrefix)) {
                    return true;
                }

                //前缀去掉参数后匹配时，再逐个比较参数
                if (data != null && StringUtils2.isNotEmpty(data.urlPrefix) && pageUrl.startsWith(URLUtil.removeQuery(data.urlPrefix)) && matchesUrlParams(pageUrl, data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<ShareBookmarkBlackListCmsData> cmsMultiData, boolean b) {
        // A null or empty update keeps the previous entry for both lists.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            blackListData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
