/*
 * Holds the license filter setup: a static map from paper image type to filter config, plus the
 * tab list models and a per-instance tab list. The map is built once at class load by laying
 * license defaults over shared base configs. LicenseFilterListModel lists the tabs,
 * LicenseFilterConfigModel drops tabs whose type has no entry in a freshly built request map, and
 * the static getters answer lookups from the shared map. DefaultFilterConfigs owns the base-config
 * singleton, builds the license entries on first use and reuses them on later calls.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.FilterConfig;
import com.alrivik.feature.study.edit.FilterConfigCmsModel;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypes;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.ui.resource.ResourceUtil;

import featureswitch.CropFeatureSwitch;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LicenseFilterConfig {
    /**
     * Shared by every static lookup. Keys keep insertion order, so base entries come first and
     * license-only keys follow.
     */
    private static final LinkedHashMap<Integer, CyleRioInfo> filterConfigs = new LinkedHashMap<>();

    private static final DefaultFilterConfigs defaultConfigs = new DefaultFilterConfigs();

    static {
        // Runs after both field initializers above, so defaultConfigs is already set when it is
        // passed in; if this block were moved above them, buildFilterMap would be handed null.
        filterConfigs.putAll(DefaultFilterConfigs.buildFilterMap(defaultConfigs));
    }

    public static class LicenseFilterListModel extends FilterConfigCmsModel.FilterListModel {
        public LicenseFilterListModel(String spaceName) {
            super(spaceName);
        }

        @Override
        protected void populateFilters() {
            // Appends to the inherited list rather than replacing it.
            List<FilterItem> filters = this.filterItems;
            // Three tabs (types 8, 2066 and 2049) depend on this switch, giving seven tabs when it
            // is off and ten when it is on.
            boolean useBigModel = CropFeatureSwitch.isEnabled();
            //基础图片：原图
            filters.add(new FilterItem(1)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_4472a5dd))
                    .setIcon("license_filter_origin.png"));
            //证照增强
            filters.add(new FilterItem(2057)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_c2b16acf))
                    .setIcon("license_filter_enhance.png"));
            if (useBigModel) {
                //开关开启时支持拍照增强
                filters.add(new FilterItem(8)
                        .setTitle(ResourceUtil.getString(R.string.filter_enhance))
                        .setIcon("edit_window_filter_enhancemen.png"));
            }
            //基础图片：去阴影
            filters.add(new FilterItem(2048)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_6f21caf2))
                    .setIcon("license_filter_shadow_remove.png"));
            //基础图片：提亮
            filters.add(new FilterItem(16)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_bf20e3c7))
                    .setIcon("license_filter_brighten.png"));
            if (useBigModel) {
                //开关开启时支持去反光
                filters.add(new FilterItem(2066)
                        .setTitle(ResourceUtil.getString(R.string.filter_painting_drawing_anti_glare))
                        .setIcon("assets://cms_hardcode/drawable/filter_qufanguang.png"));
            }
            //基础图片：黑白
            filters.add(new FilterItem(2)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_85cfc03a))
                    .setIcon("license_filter_binary.png"));
            //基础图片：灰度
            filters.add(new FilterItem(4)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_2d095e33))
                    .setIcon("license_filter_gray.png"));
            //基础图片：碳粉增强
            filters.add(new FilterItem(256)
                    .setTitle(ResourceUtil.getString(R.string.LicenseFilterConfigHelper_7a673a22))
                    .setIcon("license_filter_toner_save.png"));

            //基础图片：打印件增强
            if (useBigModel) {
                filters.add(new FilterItem(2049)
                        .setTitle(ResourceUtil.getString(R.string.filter_printer))
                        .setIcon("assets://cms_hardcode/drawable/filter_dayin.png"));
            }
        }
    }


    /**
     * Builds the config used to request filters, keeping only the tabs the request map can serve.
     */
    public static class LicenseFilterConfigModel extends FilterConfigCmsModel {

        public LicenseFilterConfigModel(String name, FilterListModel filterListModel) {
            super(name, filterListModel);
        }

        @Override
        protected FilterConfigResult buildConfig() {
            long tick = System.currentTimeMillis();
            // A fresh copy per call of the base configs overlaid with the license defaults, so the
            // result can be handed out without touching the static map.
            LinkedHashMap<Integer, CyleRioInfo> requestConfigMap = new LinkedHashMap<>(LicenseFilterConfig.DefaultFilterConfigs.buildFilterMap(LicenseFilterConfig.getDefaultConfigs()));

            FilterListModel filterConfigList = filterListModel;
            List<FilterItem> filters = new ArrayList<>(filterConfigList.getFilterItems());
            tick = System.currentTimeMillis();
            //过滤掉没有有效请求配置的filter
            List<FilterItem> filtered = new ArrayList<>();
            for (FilterItem filterItem : filters) {
                int imageType = filterItem.getImageType();
                // Type 0 is kept without a lookup. Any other type needs a key in the request map;
                // for example, a tab of type 2066 stays only because the license defaults add
                // 2066.
                if (imageType != 0 && !requestConfigMap.containsKey(imageType)) {
                    Logger2.error(filterItem.getTitle() + "(" + filterItem.getImageType() + ") without valid filter request config");
                } else {
                    filtered.add(filterItem);
                }
            }

            // If every tab was dropped, falls back to the license defaults alone, without the base
            // entries, and to the list model's default items.
            if (filtered.size() == 0) {
                return new FilterConfigResult(LicenseFilterConfig.getDefaultConfigs().createDefaultFilters(), filterConfigList.getDefaultFilterItems());
            } else {
                return new FilterConfigResult(requestConfigMap, filtered);
            }
        }
    }


    /**
     * Builds the license entries on top of the base-config singleton; only the enclosing class can
     * construct it.
     */
    public static class DefaultFilterConfigs {
        private final FilterConfigCmsModel.FilterBaseConfigCmsModel baseConfig = FilterConfigCmsModel.FilterBaseConfigCmsModel.getInstance();

        /**
         * Filled by createDefaultFilters on first use and then reused, so every caller gets the
         * same map instance.
         */
        private LinkedHashMap<Integer, CyleRioInfo> filters = null;

        private DefaultFilterConfigs() {
        }

        /**
         * Builds the ten license entries on the first call. The first six have the enabled flag
         * false and the last four have it true. The entry keyed 2048 is built from type 32.
         */
        private LinkedHashMap<Integer, CyleRioInfo> createDefaultFilters() {
            if (filters == null) {
                filters = new LinkedHashMap<>();
                //基础图片：校正
                filters.put(1, new FilterConfig.FilterConfigBuilder(1).setCategory("certification_scan").setKey("rectification").setEnabledFlag(false).build());
                //基础图片：证照增强
                filters.put(2057, new FilterConfig.FilterConfigBuilder(2057).setCategory("certification_scan").setKey("certificate").setEnabledFlag(false).build());
                //基础图片：碳粉增强
                filters.put(256, new FilterConfig.FilterConfigBuilder(256).setCategory("certification_scan").setKey("toner_saving").setEnabledFlag(false).build());
                //基础图片：提亮
                filters.put(16, new FilterConfig.FilterConfigBuilder(16).setCategory("certification_scan").setKey("brightening").setEnabledFlag(false).build());
                //基础图片：黑白
                filters.put(2, new FilterConfig.FilterConfigBuilder(2).setCategory("certification_scan").setKey("binary").setEnabledFlag(false).build());

                //基础图片：四角纠偏
                filters.put(2048, new FilterConfig.FilterConfigBuilder(32).setCategory("certification_scan").setKey("rectification").setEnabledFlag(false).build());

                //证照支持灰度处理
                filters.put(4, new FilterConfig.FilterConfigBuilder(4).setCategory("certification_scan").setKey("grayscaling").setEnabledFlag(true).build());
                filters.put(8, new FilterConfig.FilterConfigBuilder(8).setCategory("certification_scan").setKey("enhance").setEnabledFlag(true).build());
                //证照支持去反光
                filters.put(2066, new FilterConfig.FilterConfigBuilder(2066).setCategory("certification_scan").setKey("painting_drawing_anti_glare").setEnabledFlag(true).build());
                //证照支持打印机优化
                filters.put(2049, new FilterConfig.FilterConfigBuilder(2049).setCategory("certification_scan").setKey("printer").setEnabledFlag(true).build());
            }
            return filters;
        }

        /**
         * License entries are put after the base copy, so a shared key keeps its base position but
         * takes the license value. For example, if the base holds 4, a lookup of 4 returns the
         * grayscaling entry.
         */
        private static LinkedHashMap<Integer, CyleRioInfo> buildFilterMap(DefaultFilterConfigs defaults) {
            LinkedHashMap<Integer, CyleRioInfo> result = new LinkedHashMap<>(defaults.baseConfig.getBaseConfigs());
            result.putAll(defaults.createDefaultFilters());
            return result;
        }
    }

    static DefaultFilterConfigs getDefaultConfigs() {
        return defaultConfigs;
    }

    /**
     * Converts each entry with getResult into a new HashMap, so key order is not kept.
     */
    public static HashMap<Integer, PaperPage2> getFilterConfigMap() {
        HashMap<Integer, PaperPage2> map = new HashMap<>(filterConfigs.size());
        for (Map.Entry<Integer, CyleRioInfo> entry : filterConfigs.entrySet()) {
            CyleRioInfo result = entry.getValue();
            map.put(entry.getKey(), result.getResult());
        }
        return map;
    }

    /**
     * Returns a live view of the shared key set, not a copy; removing a key from it removes that
     * key from the static map.
     */
    public static Set<Integer> getFilterIds() {
        return filterConfigs.keySet();
    }

    /**
     * Returns null for a type with no entry, and callers use that to choose between processing
     * routes.
     */
    @Nullable
    public static CyleRioInfo getFilterConfig(@PaperImageType int paperImageType) {
        CyleRioInfo info = filterConfigs.get(paperImageType);
        if (info == null) {
            return null;
        } else {
            return info;
        }
    }

    /**
     * A type with no entry counts as enabled; otherwise the answer is the entry's isMultiPage
     * value.
     */
    public static boolean isFilterEnabled(int paperImageType) {
        CyleRioInfo info = filterConfigs.get(paperImageType);
        if (info == null) {
            return true;
        } else {
            return info.isMultiPage();
        }
    }

    /**
     * Tabs for this instance, filled once from a FilterSession named license for the given type.
     * getFilters hands out this list itself.
     */
    private final List<FilterItem> filters = new ArrayList<>();

    @PaperImageType
    private final int paperImageType;

    public LicenseFilterConfig(@PaperImageType int paperImageType) {
        FilterSession session = new FilterSession("license", paperImageType);
        filters.addAll(session.getTabs());
        this.paperImageType = paperImageType;
    }

    public List<FilterItem> getFilters() {
        return filters;
    }

    public int getPaperImageType() {
        return paperImageType;
    }

    /**
     * Scans for the first tab with the given type and returns its position through indexOf. With
     * no match, it logs the type name and returns -1.
     */
    public int indexOfFilter(@PaperImageType int paperImageType) {
        for (FilterItem item : filters) {
            if (item.getImageType() == paperImageType) {
                return filters.indexOf(item);
            }
        }
        Logger2.error("not config " + PaperImageTypes.toTypeName(paperImageType));
        return -1;
    }
}
