/*
 * Turns CMS config JSON into a copy whose image fields point at files in the downloaded image
 * pack, and caches the result as a string per key. getConfigJson loads a key on its first request.
 * It reads the multi data, runs cacheConfigJson, then registers this object as a change listener,
 * so onMultiDataChanged rebuilds the cached string when new non-empty data arrives.
 * cacheConfigJson parses the raw JSON and rewrites it recursively through resolveImagePaths. It
 * adds an is_whole flag that stays true only if every referenced icon file exists, plus the pack
 * save path.
 */
package com.alrivik.feature.navigation.cms.model;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 对cms的图片数据做提前处理，图片json转本地路径的json
 */
public class CmsImagePackCache implements MultiDataConfigListener<BaseCMSBizData> {

    /**
     * Checked before each block of local work: when InstrumentAPI.support accepts the given id,
     * the arguments go to surgeon$dispatch instead of running that block here.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Key to rewritten JSON string; written only by cacheConfigJson, and getConfigJson returns
     * null for a key that was never cached.
     */
    private Map<String, String> configJsons = new HashMap<>();
    /**
     * Key to the callback that onMultiDataChanged feeds with the rebuilt JSON for that key.
     */
    private Map<String, ValueCallback<String>> callbacks = new HashMap<>();
    /**
     * Key to whether the one-time load and listener registration has run; a false entry means it
     * is still pending.
     */
    private Map<String, Boolean> loadedKeys = new HashMap<>();

    public static CmsImagePackCache getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (CmsImagePackCache) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private void cacheConfigJson(String key, String imagePackSavePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, key, imagePackSavePath});
            return;
        }
        // If parsing yields null, resolveImagePaths returns an empty object, so the cached JSON
        // then carries only is_whole and the save path.
        JSONObject originJson = JSON.parseObject(CMSService.getInstance().getDataConfigJson(key));
        // sub acts as a shared out-parameter: it starts with is_whole true, and resolveImagePaths
        // sets it to false on the first missing icon at any depth.
        JSONObject sub = new JSONObject(1);
        sub.put("is_whole", true);
        JSONObject newJson = resolveImagePaths(originJson, imagePackSavePath, sub);

        // Merged after the full rewrite so is_whole reflects every icon visited; a config field
        // already named is_whole or pack_file_save_path is overwritten.
        newJson.putAll(sub);
        newJson.put("pack_file_save_path", imagePackSavePath);

        // Replaces any earlier entry for this key.
        configJsons.put(key, newJson.toJSONString());
    }

    /**
     * Builds a new object mirroring config: nested objects and objects inside arrays are rewritten
     * recursively, while other array elements and non-string values are copied as they are. A
     * string under a key ending in _icon or _icon_night is taken as a file name inside the pack;
     * e.g. with save path /p and day_icon = a.png the result holds /p/a.png.
     */
    private JSONObject resolveImagePaths(JSONObject config, String imagePackSavePath, JSONObject sub) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (JSONObject) surgeon.surgeon$dispatch("6", new Object[]{this, config, imagePackSavePath, sub});
        }
        JSONObject result = new JSONObject();

        // A null config gives an empty object rather than null.
        if (config != null) {
            for (Map.Entry<String, Object> entry : config.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof JSONObject) {
                    JSONObject json = resolveImagePaths((JSONObject) value, imagePackSavePath, sub);
                    result.put(key, json);
                    continue;
                }

                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < array.size(); i++) {
                        if (array.get(i) instanceof JSONObject) {
                            JSONObject subJson = resolveImagePaths(array.getJSONObject(i), imagePackSavePath, sub);
                            items.add(subJson);
                        } else {
                            items.add(array.get(i));
                        }
                    }
                    result.put(key, items);
                    continue;
                }

                if (value instanceof String) {
                    // Only these two suffixes are rewritten; a key such as icon_url keeps its
                    // original value.
                    if (key.endsWith("_icon") || key.endsWith("_icon_night")) {
                        File iconFile = new File(imagePackSavePath, (String) value);
                        // The path is rewritten even when the file is absent; only the is_whole
                        // flag records the gap.
                        if (!iconFile.exists()) {
                            sub.put("is_whole", false);
                        }
                        result.put(key, iconFile.getAbsolutePath());
                    } else {
                        result.put(key, value);
                    }
                } else {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    /**
     * 获取解析过图片路径后的json信息，返回有可能会是空
     *
     * @param key 配置的key
     * @return 解析后的json
     */
    public String getConfigJson(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this, key});
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this, key});
        } else {
            // On the first call for a key: record it as pending, load it, and subscribe once;
            // later calls just read the cache.
            if (!loadedKeys.containsKey(key)) {
                loadedKeys.put(key, false);
            }
            if (!loadedKeys.get(key)) {
                CMSMultiData<BaseCMSBizData> multiData = CMSService.getInstance().getMultiDataConfig(key, BaseCMSBizData.class);
                // With no multi data nothing is cached yet, so this call returns null until
                // onMultiDataChanged supplies data.
                if (multiData != null) {
                    cacheConfigJson(key, multiData.getImagePackSavePath());
                }
                // Registered even when the initial read found nothing, so later data still reaches
                // onMultiDataChanged.
                CMSService.getInstance().addMultiDataConfigListener(key, true, this);
                // Marked only after registering, so repeat calls never add a second listener for
                // this key.
                loadedKeys.put(key, true);
            }
        }
        // Also reached after the dispatch path, so that path is still answered from this cache.
        return configJsons.get(key);
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<BaseCMSBizData> cmsMultiData, boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, s, cmsMultiData, b});
            return;
        }
        // A null or empty biz list leaves the previously cached JSON in place instead of clearing
        // it.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cacheConfigJson(s, cmsMultiData.getImagePackSavePath());
            if (callbacks.containsKey(s) && configJsons.containsKey(s)) {
                callbacks.get(s).onReceiveValue(configJsons.get(s));
            }
        }
    }

    private CmsImagePackCache() {}
    /**
     * Holder class: the instance is created when getInstance first touches SingletonHolder.
     */
    private static class SingletonHolder {
        static CmsImagePackCache instance = new CmsImagePackCache();
    }
}
