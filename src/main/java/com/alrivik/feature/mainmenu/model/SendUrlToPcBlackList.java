/*
 * Decides whether a page URL is excluded from sending to PC, and reports from stored flags and
 * counters whether two PC tips are still available. isInBlackList lazily loads the first entry of
 * the "cms_send_page_to_pc_blacklist" CMS config under the instance lock and registers this object
 * for updates. It then applies two fixed rules before consulting the configured list.
 * onMultiDataChanged swaps in a new entry whenever a non-empty list arrives, so later checks use
 * it without reloading.
 */
package com.alrivik.feature.mainmenu.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import fv2.KeyValueStore;
import urlparams.ReaderUrlParams;

public class SendUrlToPcBlackList implements MultiDataConfigListener<SendUrlToPcCmsData> {

    /**
     * Set only after the listener is registered, and set even when the config was empty, so the
     * load and registration run once per process.
     */
    private volatile boolean initialized = false;

    private SendUrlToPcCmsData blackListData;

    private static class SendUrlToPcBlackListHolder {
        static SendUrlToPcBlackList instance = new SendUrlToPcBlackList();
    }

    private SendUrlToPcBlackList() {
    }

    public static SendUrlToPcBlackList getInstance() {
        return SendUrlToPcBlackListHolder.instance;
    }

    /**
     * 是否在黑名单里面
     *
     * @param urlStr url
     * @return true-是
     */
    public boolean isInBlackList(String urlStr) {
        // The lock makes the load and the listener registration happen once when several threads
        // make their first call at the same time.
        synchronized (this) {
            if (!initialized) {
                CMSData config = CMSService.getInstance().getMultiDataConfig("cms_send_page_to_pc_blacklist", SendUrlToPcCmsData.class);
                if (config != null && config.getBizDataList() != null && !config.getBizDataList().isEmpty()) {
                    blackListData = (SendUrlToPcCmsData) config.getBizDataList().get(0);
                }
                CMSService.getInstance().addMultiDataConfigListener("cms_send_page_to_pc_blacklist", false, this);
                initialized = true;
            }
        }

        // Reader URLs are blocked before any config is consulted, so they stay blocked even when
        // the CMS list is missing.
        if (ReaderUrlParams.isReaderUrl(urlStr)) {
            return true;
        }

        // Any URL whose host contains this fragment is blocked regardless of config; a URL with no
        // host skips this rule.
        if ((URLUtil.getHost(urlStr) != null) && URLUtil.getHost(urlStr).contains("act.browser.example")) {
            return true;
        }

        // An empty urlStr, or a missing or empty list, falls through to false unless one of the
        // fixed rules above already matched.
        if (blackListData != null && blackListData.blackList != null && !blackListData.blackList.isEmpty() && !TextUtils.isEmpty(urlStr)) {
            String host = URLUtil.getHost(urlStr);
            for (SendUrlToPcCmsData.BlackUrlData blackUrl : blackListData.blackList) {
                if (blackUrl == null || TextUtils.isEmpty(blackUrl.url)) {
                    continue;
                }
                if (TextUtils.equals(blackUrl.domainMatching, "0") && TextUtils.equals(blackUrl.url, urlStr)) {
                    return true;
                }

                if (TextUtils.equals(blackUrl.domainMatching, "1") && TextUtils.equals(blackUrl.url, host)) {
                    return true;
                }

                if (TextUtils.equals(blackUrl.domainMatching, "2") && urlStr.contains(blackUrl.url)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 标记未置位且计数小于 3 时可用
     *
     * @return true-是
     */
    public boolean isPcTipOneAvailable() {
        // The tip is available while its stored flag is unset and its stored counter is below 3. A
        // counter of 2 gives true and 3 gives false; missing keys read as false and 0, so a fresh
        // install gives true.
        boolean flagSet = KeyValueStore.getBoolean("92A3883D49A475DF545BFAD5D606AC67", false);
        return !flagSet && KeyValueStore.getInt("866EA72793A1D31FE041E70DA576BDD5", 0) < 3;
    }

    /**
     * 标记未置位且计数小于 3 时可用
     *
     * @return true-是
     */
    public boolean isPcTipTwoAvailable() {
        // Same rule as tip one, applied to a separate flag and counter pair.
        boolean flagSet = KeyValueStore.getBoolean("AFC1B2D0B6C593802D9286C0FDCCCD7B", false);
        return !flagSet && KeyValueStore.getInt("BA708E406B292F48B6462E6B6B614F4A", 0) < 3;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<SendUrlToPcCmsData> cmsMultiData, boolean b) {
        // A null or empty update keeps the previously loaded entry.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            blackListData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
