/*
 * Decides whether a URL is excluded from navigation sync, using a blacklist taken from the first
 * entry of a cloud config. The first isInBlackList call loads that entry under a lock and
 * registers this singleton for updates; onMultiDataChanged later swaps in new entries. Each
 * blacklist item matches either by prefix or by exact equality, depending on its wholeMatch flag.
 */
package com.alrivik.feature.navigation.cms.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.data.CMSSyncBlackListData;

import java.util.List;

public class CmsSyncBlackListManager implements MultiDataConfigListener<CMSSyncBlackListData> {

    /**
     * Read and written only inside the synchronized block of isInBlackList, making the fetch and
     * listener registration a one-time step.
     */
    private boolean loaded = false;

    private CMSSyncBlackListData blackListData;

    private CmsSyncBlackListManager() {
    }

    private static class SingletonHolder {
        static CmsSyncBlackListManager instance = new CmsSyncBlackListManager();
    }

    public static CmsSyncBlackListManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Loading happens before the empty-url check, so even an empty-url call triggers the initial
     * fetch.
     */
    public boolean isInBlackList(String url) {
        synchronized (this) {
            if (!loaded) {
                CMSMultiData<CMSSyncBlackListData> data = CMSService.getInstance().getMultiDataConfig("cms_navisync_blacklist", CMSSyncBlackListData.class);
                if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
                    blackListData = data.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_navisync_blacklist", true, this);
                loaded = true;
            }
        }
        // Empty or null URLs are never blacklisted.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (blackListData == null) {
            return false;
        }
        List<CMSSyncBlackListData.UrlData> syncBlackList = blackListData.syncBlackList;
        if (syncBlackList != null) {
            for (CMSSyncBlackListData.UrlData urlData : syncBlackList) {
                if (urlData == null) {
                    continue;
                }
                // wholeMatch "1" selects a prefix test; any other value, including null, selects
                // exact equality.
                if ("1".equals(urlData.wholeMatch)) {
                    if (url.startsWith(urlData.url)) {
                        return true;
                    }
                } else {
                    if (TextUtils.equals(url, urlData.url)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<CMSSyncBlackListData> cmsMultiData, boolean b) {
        // Empty updates are ignored, keeping the previous blacklist.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            blackListData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
