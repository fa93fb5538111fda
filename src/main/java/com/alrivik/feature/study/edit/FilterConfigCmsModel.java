package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.util.ImageUriUtil;

import logging.Logger2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Filter config of one edit type: the request config of each filter (keyed by image type) and the
 * filter tabs shown for it. The tabs come from a list model named after its CMS space; a tab whose
 * image type has no request config is dropped (type 0 is kept), and when no tab survives the list
 * model's defaults are used with the base request configs. Built once, on the first getResult.
 */
public class FilterConfigCmsModel {
    private static boolean skiaDecoderEnabled = false;

    @NonNull
    protected final String name;
    @NonNull
    protected final FilterListModel filterListModel;
    private FilterConfigResult result;

    public FilterConfigCmsModel(@NonNull String name, @NonNull FilterListModel filterListModel) {
        this.name = name;
        this.filterListModel = filterListModel;
    }

    /**
     * Whether the preview decodes pages through the Skia decoders.
     */
    public static boolean isSkiaDecoderEnabled() {
        return skiaDecoderEnabled;
    }

    @NonNull
    public synchronized FilterConfigResult getResult() {
        if (result == null) {
            result = buildConfig();
        }
        return result;
    }

    protected FilterConfigResult buildConfig() {
        LinkedHashMap<Integer, CyleRioInfo> requestConfigMap = FilterBaseConfigCmsModel.getInstance().getBaseConfigs();
        List<FilterItem> filters = new ArrayList<>(filterListModel.getFilterItems());
        List<FilterItem> filtered = new ArrayList<>();
        for (FilterItem filterItem : filters) {
            int imageType = filterItem.getImageType();
            if (imageType != 0 && !requestConfigMap.containsKey(imageType)) {
                Logger2.error(filterItem.getTitle() + "(" + imageType + ") without valid filter request config");
            } else {
                filtered.add(filterItem);
            }
        }
        if (filtered.size() == 0) {
            return new FilterConfigResult(FilterBaseConfigCmsModel.getInstance().getBaseConfigs(), filterListModel.getDefaultFilterItems());
        }
        return new FilterConfigResult(requestConfigMap, filtered);
    }

    /**
     * The built request configs and the tabs of one edit type.
     */
    public static class FilterConfigResult {
        @NonNull
        private final LinkedHashMap<Integer, CyleRioInfo> filters;
        @NonNull
        private final List<FilterItem> tabs;

        public FilterConfigResult(@NonNull LinkedHashMap<Integer, CyleRioInfo> filters, @NonNull List<FilterItem> tabs) {
            this.filters = filters;
            this.tabs = tabs;
        }

        @NonNull
        public LinkedHashMap<Integer, CyleRioInfo> getFilters() {
            return filters;
        }

        @NonNull
        public List<FilterItem> getTabs() {
            return tabs;
        }
    }

    /**
     * The filter tabs of one CMS space, in tab order: the tabs the CMS sends for the space (else
     * those bundled with the app for it); without any, the built-in tabs subclasses add in
     * populateFilters. The list is filled on first use.
     */
    public static class FilterListModel {
        @NonNull
        protected final String spaceName;
        protected final List<FilterItem> filterItems = new ArrayList<>();
        private boolean populated;

        public FilterListModel(@NonNull String spaceName) {
            this.spaceName = spaceName;
        }

        /**
         * Adds the built-in tabs to filterItems. The base model has none.
         */
        protected void populateFilters() {
        }

        @NonNull
        public synchronized List<FilterItem> getFilterItems() {
            if (!populated) {
                populated = true;
                addCmsFilters();
                if (filterItems.isEmpty()) {
                    populateFilters();
                }
            }
            return filterItems;
        }

        private void addCmsFilters() {
            CMSMultiData<CmsFilterItem> data = CMSService.getInstance().getMultiDataConfig(spaceName, CmsFilterItem.class);
            if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
                data = CMSService.getInstance().getMultiHardcodeDataConfig(spaceName, CmsFilterItem.class);
            }
            if (data == null || data.getBizDataList() == null) {
                return;
            }
            for (CmsFilterItem item : data.getBizDataList()) {
                filterItems.add(new FilterItem(item.id)
                        .setTitle(item.name)
                        .setIconUrl(TextUtils.isEmpty(item.drawable) ? null : ImageUriUtil.fileUri(data.getImagePackSavePath(), item.drawable))
                        .setDefault(item.is_default == 1));
            }
        }

        /**
         * A fresh list of the built-in tabs; filterItems is left as it was.
         */
        @NonNull
        public synchronized List<FilterItem> getDefaultFilterItems() {
            List<FilterItem> current = new ArrayList<>(filterItems);
            filterItems.clear();
            populateFilters();
            List<FilterItem> defaults = new ArrayList<>(filterItems);
            filterItems.clear();
            filterItems.addAll(current);
            return defaults;
        }
    }

    /**
     * One filter tab as the CMS sends it: image type id, title, icon file in the space's image
     * pack and whether the tab is selected first (1 = yes).
     */
    @Keep
    public static class CmsFilterItem extends BaseCMSBizData {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "drawable")
        public String drawable;
        @JSONField(name = "is_default")
        public int is_default;
    }

    /**
     * One base filter request config as the CMS sends it: image type id, product type, genre and
     * whether the filter supports privacy mode (1 = yes).
     */
    @Keep
    public static class CmsFilterBaseConfig extends BaseCMSBizData {
        @JSONField(name = "id")
        public int id;
        @JSONField(name = "product_type")
        public String product_type;
        @JSONField(name = "genre")
        public String genre;
        public int privacy_support;

        public boolean isValid() {
            return id > 0 && product_type != null && !product_type.isEmpty() && genre != null && !genre.isEmpty();
        }
    }

    /**
     * The base filter request configs shared by every edit type: the built-in table of
     * FilterConfigRegistry.
     */
    public static class FilterBaseConfigCmsModel {
        private static final FilterBaseConfigCmsModel INSTANCE = new FilterBaseConfigCmsModel();

        public static FilterBaseConfigCmsModel getInstance() {
            return INSTANCE;
        }

        /**
         * A fresh copy on every call, so callers may change it.
         */
        @NonNull
        public LinkedHashMap<Integer, CyleRioInfo> getBaseConfigs() {
            return FilterConfigRegistry.getFilterConfigs();
        }
    }
}
