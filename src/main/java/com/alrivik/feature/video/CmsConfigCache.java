/*
 * Reads CMS configuration for a key through CMSService and returns it as a string. An empty key, a
 * miss or an exception all give an empty string. The first read of a key registers one multi-data
 * listener for it. While the latest change for that key arrived with the cached flag, the key sits
 * in updatedKeys and every getter returns an empty string. Each change posts
 * NotifyConfigListenersRunnable to thread 2, which runs every Runnable added through addListener,
 * so callers know when to read again.
 */
package com.alrivik.feature.video;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CmsConfigCache {
    public static final int DEFAULT_CODE = 0;
    /**
     * Holds the keys that already have a CMS listener. putIfAbsent lets only one caller register a
     * given key. A failed registration removes the key so that a later read retries.
     */
    private static final ConcurrentHashMap<String, Boolean> registeredKeys = new ConcurrentHashMap<>();
    /**
     * Holds the keys whose last change notification had cached set. Reads for these keys return
     * empty until a non-cached notification removes them.
     */
    private static final Set<String> updatedKeys = new CopyOnWriteArraySet<>();
    /**
     * Copy-on-write sets let notifyConfigListeners iterate while other threads add or remove
     * listeners. Adding the same Runnable twice keeps a single entry.
     */
    private static final Set<Runnable> listeners = new CopyOnWriteArraySet<>();

    /**
     * Runs the listeners on the calling thread in set order. A listener that throws stops the rest
     * from running.
     */
    public static void notifyConfigListeners() {
        for (Runnable runnable : listeners) {
            runnable.run();
        }
    }

    static Set getUpdatedKeys() {
        return updatedKeys;
    }

    public static void addListener(Runnable runnable) {
        if (runnable != null) {
            listeners.add(runnable);
        }
    }

    /**
     * Returns the first item of the key's CMS data item as JSON text. A missing item, an empty
     * list or an empty first object gives an empty string.
     */
    public static String getCmsDataJson(String configKey) {
        if (TextUtils.isEmpty(configKey)) {
            return "";
        }
        // Registering before the updatedKeys check means that even the first read sets up change
        // notification.
        registerCmsListener(configKey);
        if (updatedKeys.contains(configKey)) {
            return "";
        }
        try {
            CMSDataItem cmsDataItem = CMSService.getInstance().getCMSDataItem(configKey);
            List<JSONObject> items = cmsDataItem == null ? null : cmsDataItem.items;
            JSONObject targetItem = (items == null || items.size() == 0) ? null : items.get(0);
            if (targetItem == null || targetItem.isEmpty()) {
                return "";
            }
            return targetItem.toJSONString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCmsConfigJson(String configKey) {
        if (TextUtils.isEmpty(configKey)) {
            return "";
        }
        registerCmsListener(configKey);
        if (updatedKeys.contains(configKey)) {
            return "";
        }
        try {
            String json = CMSService.getInstance().getDataConfigJson(configKey);
            return json == null ? "" : json;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the local directory of the key's image pack. When itemJson is given, it must parse
     * to an item whose unique identifier, image pack and checksum all equal those of the current
     * multi-data config, otherwise the result is empty. A null itemJson skips that match.
     */
    public static String getImagePackPath(String configKey, String itemJson) {
        if (TextUtils.isEmpty(configKey)) {
            return "";
        }
        registerCmsListener(configKey);
        if (updatedKeys.contains(configKey)) {
            return "";
        }
        try {
            CMSMultiData multiDataConfig = CMSService.getInstance().getMultiDataConfig(configKey, BaseCMSBizData.class);
            if (itemJson != null) {
                CMSDataItem cmsDataItem = JSON.parseObject(itemJson, CMSDataItem.class);
                if (cmsDataItem == null || TextUtils.isEmpty(cmsDataItem.imgPack) || TextUtils.isEmpty(cmsDataItem.chkSum) || multiDataConfig == null || !TextUtils.equals(cmsDataItem.getUniqueIdentifier(), multiDataConfig.getUniqueIdentifier()) || !TextUtils.equals(cmsDataItem.imgPack, multiDataConfig.getImgPack()) || !TextUtils.equals(cmsDataItem.chkSum, multiDataConfig.getCheckSum())) {
                    return "";
                }
            }
            String imagePackSavePath = multiDataConfig == null ? null : multiDataConfig.getImagePackSavePath();
            // The path is returned only when it names an existing directory.
            return (TextUtils.isEmpty(imagePackSavePath) || !new File(imagePackSavePath).isDirectory()) ? "" : imagePackSavePath;
        } catch (Exception e) {
            return "";
        }
    }

    public static void removeListener(Runnable runnable) {
        listeners.remove(runnable);
    }

    private static void registerCmsListener(String configKey) {
        if (registeredKeys.putIfAbsent(configKey, true) != null) {
            return;
        }
        try {
            // The callback updates updatedKeys before it posts the notify task, so listeners
            // running on thread 2 see the new state.
            CMSService.getInstance().addMultiDataConfigListener(configKey, false, new MultiDataConfigListener<BaseCMSBizData>() {
                @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
                public void onMultiDataChanged(String identify, CMSMultiData<BaseCMSBizData> multiData, boolean cached) {
                    if (cached) {
                        CmsConfigCache.getUpdatedKeys().add(configKey);
                    } else {
                        CmsConfigCache.getUpdatedKeys().remove(configKey);
                    }
                    ThreadManager.post(2, new NotifyConfigListenersRunnable());
                }
            });
        } catch (Exception e) {
            // Removing the key lets the next read for it try registration again.
            registeredKeys.remove(configKey);
        }
    }
}
