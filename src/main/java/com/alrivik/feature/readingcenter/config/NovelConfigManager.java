package com.alrivik.feature.readingcenter.config;

import com.alrivik.services.cms.data.AbsCMSData;

import java.util.Iterator;
import java.util.List;

import cmsmodel.BaseCmsModel;

import fv2.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class NovelConfigManager extends BaseCmsModel {

    public static NovelConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public AbsCMSData createData() {
        return new NovelConfigData();
    }

    @Override
    public AbsCMSData parseData(AbsCMSData absCMSData, JSONArray jsonArray) throws Exception {
        NovelConfigData config = (NovelConfigData)absCMSData;
        if (config == null || jsonArray == null) {
            return null;
        }
        JSONObject object = jsonArray.optJSONObject(0);
        if (object == null) {
            return null;
        }
        Iterator<String> it = object.keys();
        config.clear();
        while(it.hasNext()) {
            String key = it.next();
            String value = object.optString(key);
            config.add(key, value);
        }
        return config;
    }

    @Override
    public void onDataUpdated(int i, List list, boolean b) {
        synchronized (this) {
            if (list != null && list.size() > 0 && list.get(0) != null) {
                NovelConfigData config = (NovelConfigData) list.get(0);
            }
        }
    }

    public void ensureConfigLoaded() {
        if (!PreferenceStore.getBoolean("", true)) {
            PreferenceStore.putBoolean("", true);
        }
    }

    private NovelConfigManager() {
        super("cms_novel_config");
    }

    public static class InstanceHolder {
        public static final NovelConfigManager INSTANCE = new NovelConfigManager();
    }
}
