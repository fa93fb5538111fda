/*
 * Process-wide cache of filter configuration per edit type, loaded on first request. getConfig and
 * loadConfig synchronize on the single instance, so concurrent first requests for one type load it
 * once.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class FilterConfigManager {
    private final HashMap<String, FilterConfigCmsModel> configCache = new HashMap<>(4);

    public static FilterConfigManager getInstance() {
        return FilterConfigManager.SingletonHolder.getInstance();
    }

    private synchronized void loadConfig(@NonNull String editType) {
        // The asset image edit type builds its config locally from a fixed filter list key. Every
        // other type is fetched through EditFilterHelper.
        if (TextUtils.equals("asset_image_edit", editType)) {
            FilterConfigCmsModel configCmsModel = new FilterConfigCmsModel(editType,
                    new FilterConfigCmsModel.FilterListModel("camera_ie_doc_filter_config"));
            configCache.put(editType, configCmsModel);
        } else {
            configCache.put(editType, EditFilterHelper.getFilterConfig(editType));
        }
    }

    @NonNull
    public synchronized FilterConfigCmsModel getConfig(@NonNull String editType) {
        // This uses containsKey rather than a null check, so a null stored by loadConfig is
        // returned as is and is not reloaded.
        if (configCache.containsKey(editType)) {
            return configCache.get(editType);
        }
        loadConfig(editType);
        return configCache.get(editType);
    }

    private FilterConfigManager() {
    }

    public static class SingletonHolder {
        /**
         * The JVM creates this instance once, when SingletonHolder is first initialised.
         */
        private static final FilterConfigManager INSTANCE = new FilterConfigManager();

        static FilterConfigManager getInstance() {
            return INSTANCE;
        }
    }
}
