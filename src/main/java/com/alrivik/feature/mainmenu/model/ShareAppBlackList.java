/*
 * Tells whether an app package is excluded from sharing, based on the first entry of the
 * "cms_share_app_black_list" CMS config. The first time isInBlackList runs, it loads that entry
 * under the instance lock, registers this object as a listener and logs the outcome. After that it
 * only scans the cached list. onMultiDataChanged replaces the cached entry when a non-empty list
 * arrives; otherwise it logs a warning and keeps the previous entry.
 */
package com.alrivik.feature.mainmenu.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;

import util.StringUtils2;

public class ShareAppBlackList implements MultiDataConfigListener<ShareAppBlackListCmsData> {

    private static final String TAG = "ShareAppBlackListCmsModel";
    /**
     * Set after registration, even when the first load found nothing. A failed first load is
     * therefore not retried, and the list can then only arrive through onMultiDataChanged.
     */
    private volatile boolean initialized = false;
    private ShareAppBlackListCmsData blackListData;

    private static class ShareAppBlackListHolder {
        static ShareAppBlackList instance = new ShareAppBlackList();
    }

    private ShareAppBlackList() {
    }

    public static ShareAppBlackList getInstance() {
        return ShareAppBlackListHolder.instance;
    }

    public boolean isInBlackList(String pkgName) {
        // The lock makes the load and the listener registration run once when several first calls
        // happen at the same time.
        synchronized (this) {
            if (!initialized) {
                ULog.i(TAG, "init start");
                CMSData config = CMSService.getInstance().getMultiDataConfig("cms_share_app_black_list", ShareAppBlackListCmsData.class);
                if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                    blackListData = (ShareAppBlackListCmsData) config.getBizDataList().get(0);
                    // Logs size 0 when the entry exists but its list field is null.
                    ULog.i(TAG, "init success, black list size: " + (blackListData.shareAppBlackList != null ? blackListData.shareAppBlackList.size() : 0));
                } else {
                    ULog.w(TAG, "init failed, cmsMultiData is null or empty");
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_share_app_black_list", false, this);
                initialized = true;
            }
        }

        // A null or empty pkgName, or a missing or empty list, returns false without scanning.
        if (blackListData != null && blackListData.shareAppBlackList != null && !blackListData.shareAppBlackList.isEmpty() && !TextUtils.isEmpty(pkgName)) {
            for (ShareAppBlackListCmsData.BlackPkgData blackData : blackListData.shareAppBlackList) {
                // The comparison ignores case, so "Com.Example.App" matches an entry
                // "com.example.app"; null list items are skipped.
                if (blackData != null && StringUtils2.equalsIgnoreCase(pkgName, blackData.packageName)) {
                    ULog.i(TAG, "isInBlackList: " + pkgName + " is in black list");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<ShareAppBlackListCmsData> cmsMultiData, boolean isFromCache) {
        ULog.i(TAG, "onMultiDataChanged, resCode: " + configKey + ", isRecall: " + isFromCache);
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            // The whole entry is replaced, so the new list does not merge with the old one.
            blackListData = cmsMultiData.getBizDataList().get(0);
            ULog.i(TAG, "onMultiDataChanged success, new black list size: " + (blackListData.shareAppBlackList != null ? blackListData.shareAppBlackList.size() : 0));
        } else {
            ULog.w(TAG, "onMultiDataChanged failed, config is null or empty");
        }
    }
}
