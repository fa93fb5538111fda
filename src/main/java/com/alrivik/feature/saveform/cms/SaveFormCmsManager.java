/*
 * Keeps the save-form settings read from one CMS multi-data key and uses them to decide whether
 * cloud sync is on, whether form saving is on, and whether a URL is blacklisted. A single lazily
 * created instance loads the first entry of that key once, on the first switch query, and then
 * listens for changes. Each non-empty change replaces the entry and asks the main settings page to
 * refresh.
 */
package com.alrivik.feature.saveform.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import messaging.MessageBus;

public class SaveFormCmsManager implements MultiDataConfigListener<SaveFormCmsData> {
    private static class SingletonHolder {
        static SaveFormCmsManager INSTANCE = new SaveFormCmsManager();
    }

    public static SaveFormCmsManager getInstance() {
        return SaveFormCmsManager.SingletonHolder.INSTANCE;
    }

    private boolean initialized = false;

    /**
     * Only the first entry of the CMS list is kept; it stays null until a load or a change
     * delivers a non-empty list.
     */
    private SaveFormCmsData config;

    /**
     * 同步云端保存表单开关配置
     */
    public boolean isCloudSyncEnabled() {
        loadConfig();
        if (config == null) {
            // No config means the switch counts as on; with a config, only the exact value "1"
            // turns it on, so "0", empty or null turn it off.
            return true;
        }
        return TextUtils.equals(config.cloudSyncSwitch, "1");
    }

    /**
     * 网页保存表单开关
     */
    public boolean isSaveFormEnabled() {
        loadConfig();
        if (config == null) {
            // This switch uses the same default as cloud sync: on without a config, otherwise on
            // only for "1".
            return true;
        }
        return TextUtils.equals(config.saveFormSwitch, "1");
    }

    /**
     * 是否在黑名单中
     */
    public boolean isInBlackList(String url) {
        // Reads config as it stands without calling loadConfig, so it answers false until a switch
        // query or a change event has filled it.
        if (TextUtils.isEmpty(url) || config == null || config.blackList == null) {
            return false;
        }
        for (SaveFormCmsData.BlackListData blackListData : config.blackList) {
            if (blackListData == null) {
                continue;
            }
            // In domain mode, the page host must be the listed host or a subdomain of it; for example,
            // "m.a.com" matches "a.com". Otherwise, the whole URL must match exactly.
            if ("1".equals(blackListData.domainMatching)) {
                String host = URLUtil.getHost(url);
                String blackHost = URLUtil.getHost(blackListData.url);
                // The dot in the suffix check stops look-alike hosts, so xa.com does not match a
                // listed a.com.
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(blackHost)
                        && (host.equals(blackHost) || host.endsWith("." + blackHost))) return true;
            } else {
                if (TextUtils.equals(url, blackListData.url)) return true;
            }
        }
        return false;
    }

    private synchronized void loadConfig() {
        // A failed or empty read still marks initialization done, which leaves config null and
        // both switches on until a change arrives.
        if (!initialized) {
            CMSData<SaveFormCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_quark_form_data_save_config", SaveFormCmsData.class);
            if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                config = cmsData.getBizDataList().get(0);
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_form_data_save_config", true, this);
            initialized = true;
        }
    }

    private SaveFormCmsManager() {
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SaveFormCmsData> data, boolean cache) {
        // Null or empty updates are ignored; the previous config is kept and no refresh is sent.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            config = data.getBizDataList().get(0);
            MessageBus.getInstance().send(MessageDef.MSG_MAIN_SETTING_PAGE_REFRESH);
        }
    }
}
