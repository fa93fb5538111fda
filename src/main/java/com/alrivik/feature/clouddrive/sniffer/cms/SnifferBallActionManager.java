/*
 * Maps a float bar style to a click-behavior string taken from the CMS config key
 * "cms_sniffer_float_view_action_config". The singleton is built lazily through InstanceHolder,
 * and its constructor calls loadConfig. loadConfig runs its body only once: it caches the first
 * entry of the config's data list and then registers this object as a listener. onMultiDataChanged
 * replaces that cache with the first entry of each non-empty update. getBehaviorForStyle turns a
 * style into a type string, and findClickBehavior scans the cached action configs for it,
 * returning "cloud_save_auto" when nothing is cached or nothing matches.
 */
package com.alrivik.feature.clouddrive.sniffer.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.clouddrive.sniffer.floatball.IBaseFloatPageView;

import util.StringUtils2;

import collection.CollectionUtil;


import java.util.concurrent.atomic.AtomicBoolean;

public class SnifferBallActionManager implements MultiDataConfigListener<SnifferBallDirectSaveCmsData> {
    /**
     * Guards loadConfig so the config read and the listener registration happen at most once, even
     * though getBehaviorForStyle calls loadConfig on every lookup.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private SnifferBallDirectSaveCmsData cachedData;

    public static SnifferBallActionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    SnifferBallActionManager() {
        loadConfig();
    }

    private synchronized void loadConfig() {
        // Only the first caller flips the flag from false to true; every later call returns here
        // at once.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<SnifferBallDirectSaveCmsData> configData = CMSService.getInstance().
                getMultiDataConfig("cms_sniffer_float_view_action_config", SnifferBallDirectSaveCmsData.class);
        if (configData != null && configData.getBizDataList() != null && !configData.getBizDataList().isEmpty()) {
            // Only the first entry of the list is used; any further entries are ignored.
            cachedData = configData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_sniffer_float_view_action_config", false, this);
    }

    /**
     * AUTHORIZE and null styles match no branch and get "cloud_save_auto". For example, SAVE_TO
     * looks up the entry whose type is "sniff_detect".
     */
    public String getBehaviorForStyle(IBaseFloatPageView.FloatBarStyle barStyle) {
        loadConfig();
        if (cachedData == null || CollectionUtil.isEmpty(cachedData.actionConfigs)) {
            return "cloud_save_auto";
        }
        if (barStyle == IBaseFloatPageView.FloatBarStyle.SAVE_TO) {
            return findClickBehavior("sniff_detect");
        }
        if (barStyle == IBaseFloatPageView.FloatBarStyle.FREEZES) {
            return findClickBehavior("video_block");
        }
        if (barStyle == IBaseFloatPageView.FloatBarStyle.SPEED) {
            return findClickBehavior("video_speed");
        }
        if (barStyle == IBaseFloatPageView.FloatBarStyle.NORMAL) {
            return findClickBehavior("normal");
        }
        return "cloud_save_auto";
    }

    // 根据 type 获取对应的 clickBehavior，如果没找到返回默认的 cloud_save_auto
    private String findClickBehavior(String type) {
        if (cachedData == null || CollectionUtil.isEmpty(cachedData.actionConfigs)) {
            return "cloud_save_auto";
        }
        for (SnifferBallDirectSaveCmsData.ActionConfig item : cachedData.actionConfigs) {
            if (item != null && StringUtils2.isEqual(item.type, type)) {
                // The first matching entry wins, and its clickBehavior is returned as stored,
                // which may be null if that entry has none.
                return item.clickBehavior;
            }
        }
        return "cloud_save_auto";
    }

    @Override
    public void onMultiDataChanged(String keyName, CMSMultiData<SnifferBallDirectSaveCmsData> cmsMultiData, boolean isCmsData) {
        // An empty or null update keeps the previous cache instead of clearing it.
        if (cmsMultiData != null && !CollectionUtil.isEmpty(cmsMultiData.getBizDataList())) {
            cachedData = cmsMultiData.getBizDataList().get(0);
        }
    }

    private static class InstanceHolder {
        static SnifferBallActionManager INSTANCE = new SnifferBallActionManager();
    }
}
