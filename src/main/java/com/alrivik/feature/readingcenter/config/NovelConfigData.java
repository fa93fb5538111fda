package com.alrivik.feature.readingcenter.config;

import android.text.TextUtils;

import com.alrivik.cms.v1adapter.AbsCms2ConvertData;

import java.util.HashMap;

public class NovelConfigData extends AbsCms2ConvertData {

    HashMap<String, String> mConfigValue = new HashMap<>();

    public void add(String id, String url) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        mConfigValue.put(id, url);
    }

    public void clear() {
        mConfigValue.clear();
    }

    public String get(String id) {
        return mConfigValue.get(id);
    }
}
