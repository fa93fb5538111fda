/*
 * Decides whether the custom user agent must be turned off for a URL, using a rule record read
 * from a CMSService config key. shouldForbid calls loadConfig, which on its first run stores the
 * first record of the config list and registers this singleton as a listener, so that
 * onMultiDataChanged can swap in newer records later. The verdict is a chain: a master switch,
 * then a blacklist that forbids, then a whitelist that allows, then a fallback to
 * ReaderUrlParams.isReaderUrl.
 */
package com.alrivik.feature.useragent.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.network.URLUtil;

import java.util.List;

import urlparams.ReaderUrlParams;

/**
 * 自定义UA的禁用规则：依次判断强制开关、黑名单、白名单。
 */
public class UaForbiddenRules implements MultiDataConfigListener<UaCmsData> {
    /**
     * Current rule record. It stays null until a non-empty config list is seen, and while it is
     * null both list checks miss.
     */
    private UaCmsData cmsData;
    /**
     * Set after the first loadConfig even when no data came back, so later rules arrive only
     * through onMultiDataChanged.
     */
    private boolean initialized = false;

    public static UaForbiddenRules getInstance() {
        return UaForbiddenRules.InstanceHolder.INSTANCE;
    }

    /**
     * 根据当前url以及云内的规则，判断是否应该对当前URL禁用自定义UA
     */
    public boolean shouldForbid(String currentUrl) {
        /**强制开关的判断**/
        loadConfig();
        // Only a switch value of exactly "1" lets the lists apply. With no record at all the
        // checks go on, the lists miss, and the result falls to the reader-URL test.
        if (cmsData != null && !TextUtils.equals("1", cmsData.forbiddenSwitch)) {
            return false;
        }
        /** 黑名单的判断 **/
        loadConfig();
        // The blacklist is checked first, so a URL on both lists is forbidden.
        if (hitBlackList(currentUrl)) {
            return true;
        }
        /** 白名单的判断 **/
        loadConfig();
        if (hitWhiteList(currentUrl)) {
            return false;
        }

        // No list matched or no record is loaded, so forbid only on reader URLs.
        return ReaderUrlParams.isReaderUrl(currentUrl);
    }


    /**
     * 在url命中白名单的情况下，返回true。
     */
    private boolean hitWhiteList(String currentUrl) {
        if(!TextUtils.isEmpty(currentUrl) && cmsData != null && cmsData.whiteList != null) {
            for (UaCmsData.UrlData urlData : cmsData.whiteList) {
                if (urlData == null) continue;
                if (TextUtils.equals("3", urlData.matchWay)){
                    if (currentUrl.startsWith(urlData.url)) return true;
                } else if (TextUtils.equals("2", urlData.matchWay)) {
                    if (currentUrl.contains(urlData.url)) return true;
                } else if (TextUtils.equals("1", urlData.matchWay)) {
                    if (TextUtils.equals(URLUtil.getHostFromUrl(currentUrl), urlData.url)) return true;
                } else {
                    if (TextUtils.equals(currentUrl, urlData.url)) return true;
                }
            }
        }
        return false;
    }

    /**
     * 在url命中我们的黑名单的情况，返回true。
     */
    private boolean hitBlackList(String currentUrl) {
        if(!TextUtils.isEmpty(currentUrl) && cmsData != null && cmsData.blackList != null) {
            for (UaCmsData.UrlData urlData : cmsData.blackList) {
                if (urlData == null) continue;
                if (TextUtils.equals("3", urlData.matchWay)){
                    if (currentUrl.startsWith(urlData.url)) return true;
                } else if (TextUtils.equals("2", urlData.matchWay)) {
                    if (currentUrl.contains(urlData.url)) return true;
                } else if (TextUtils.equals("1", urlData.matchWay)) {
                    if (TextUtils.equals(URLUtil.getHostFromUrl(currentUrl), urlData.url)) return true;
                } else {
                    if (TextUtils.equals(currentUrl, urlData.url)) return true;
                }
            }
        }
        return false;
    }

    private UaForbiddenRules() {}
    /**
     * Synchronized, so concurrent first calls read the config and register the listener only once.
     */
    public synchronized void loadConfig() {
        if(initialized) return;
        CMSData<UaCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_quark_forbidden_customize_ua_config", UaCmsData.class);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cmsData = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_quark_forbidden_customize_ua_config", true, this);
        initialized = true;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<UaCmsData> data, boolean isOffline) {
        // A null or empty update is ignored, so the last loaded rules stay in force.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cmsData = data.getBizDataList().get(0);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class.
     */
    private static class InstanceHolder {
        static UaForbiddenRules INSTANCE = new UaForbiddenRules();
    }
}
