/*
 * Supplies the filter choices and default filter id for a resolution-improve editing screen, built
 * from remote CMS configuration with built-in fallbacks. A new helper first fills its list from
 * the cached snapshot, or from built-in UI defaults, and then fetches fresh configuration through
 * ThreadManager.execute. The fetched snapshot is stored in the shared static cache, and a list
 * swap is then posted with ThreadManager.post. FilterConfigLoader merges a base filter map with
 * the UI filter items, drops UI items that have no base entry, and moves the default flag to the
 * first usable CMS default id. Static state shared by all instances covers the cache, the loaded
 * flag, the base map taken at class load and one default-id listener.
 */
package com.alrivik.feature.study.edit;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.view.filter.FilterItem;
import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResolutionImproveFilterConfigHelper {
    private static final String TAG = "ResolutionImproveFilterConfigHelper";

    private static final String CMS_KEY_FILTER_CONFIG = "camera_resolution_improve_filter_config";
    private static final String CMS_KEY_UI_FILTER_CONFIG = "camera_resolution_improve_ui_filter_config";
    private static final String CMS_KEY_DEFAULT_FILTER = "camera_resolution_improve_default_filter_config";
    /**
     * Built once in the static block below and only read afterwards; createDefaultConfig takes its
     * key set, and later CMS changes do not refresh this copy.
     */
    private static final LinkedHashMap<Integer, CyleRioInfo> sCmsFilters = new LinkedHashMap<>();
    /**
     * Set only after a background fetch has stored its snapshot, so later helpers can start from
     * that snapshot instead of the built-in defaults.
     */
    private static final AtomicBoolean sLoaded = new AtomicBoolean(false);
    /**
     * Volatile because the background task writes it while constructors on other threads read it.
     */
    private static volatile FilterConfigSnapshot sCachedConfig;

    static {
        // A throwaway model is used here, so buildFilterMap performs its synchronous CMS read and
        // listener registration while the class is loading.
        ResolutionImproveFilterBaseConfigCmsModel baseConfig = new ResolutionImproveFilterBaseConfigCmsModel();
        sCmsFilters.putAll(ResolutionImproveFilterBaseConfigCmsModel.buildFilterMap(baseConfig));
    }

    /**
     * Instance list that applyConfig clears and refills in place, so anyone holding the reference
     * from getFilters sees the new contents once the post has run.
     */
    private final List<FilterItem> filters = new ArrayList<>();

    /**
     * Fixed at construction from the starting snapshot; the background fetch refreshes only the
     * list, not this id.
     */
    @PaperImageType
    private final int paperImageType;

    /**
     * Starts from the cache only when both the flag and the snapshot are present, otherwise from
     * createDefaultConfig (UI defaults, id 4097). Every construction starts another fetch.
     */
    public ResolutionImproveFilterConfigHelper() {
        if (sLoaded.get() && sCachedConfig != null) {
            filters.addAll(sCachedConfig.getFilters());
            paperImageType = sCachedConfig.getDefaultFilterId();
        } else {
            FilterConfigSnapshot snapshot = createDefaultConfig();
            filters.addAll(snapshot.getFilters());
            paperImageType = snapshot.getDefaultFilterId();
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                FilterConfigSnapshot snapshot = fetchCmsConfig();
                // The cache is written before the flag is raised, so a constructor that sees the
                // flag set also finds a snapshot.
                setCachedConfig(snapshot);
                isLoaded().set(true);
                applyConfig(ResolutionImproveFilterConfigHelper.this, snapshot);
            }
        });
    }

    /**
     * Static, so it reaches the instance list through readFilters; the task posted to
     * ThreadManager.post replaces the contents wholesale.
     */
    private static void applyConfig(final ResolutionImproveFilterConfigHelper owner, final FilterConfigSnapshot snapshot) {
        ThreadManager.post(new Runnable() {
            @Override
            public void run() {
                // Clear before addAll so the snapshot replaces the list instead of adding to it.
                readFilters(owner).clear();
                readFilters(owner).addAll(snapshot.getFilters());
            }
        });
    }

    /**
     * Holds the base filter map parsed from the filter-config key and re-parses it whenever CMS
     * reports changed multi data.
     */
    public static class ResolutionImproveFilterBaseConfigCmsModel implements MultiDataConfigListener<FilterConfigCmsModel.CmsFilterBaseConfig> {
        /**
         * Six built-in entries, ids 4096 to 4101, under category resolution_improve; only 4096
         * (rectification) has its enabled flag set.
         */
        private static final LinkedHashMap<Integer, CyleRioInfo> defaultFilters = new LinkedHashMap<>();

        static {
            defaultFilters.put(4096, new FilterConfig.FilterConfigBuilder(4096).setCategory("resolution_improve").setKey("rectification").setEnabledFlag(true).build());
            defaultFilters.put(4097, new FilterConfig.FilterConfigBuilder(4097).setCategory("resolution_improve").setKey("hd_auto").setEnabledFlag(false).build());
            defaultFilters.put(4098, new FilterConfig.FilterConfigBuilder(4098).setCategory("resolution_improve").setKey("hd_nature").setEnabledFlag(false).build());
            defaultFilters.put(4099, new FilterConfig.FilterConfigBuilder(4099).setCategory("resolution_improve").setKey("hd_old_photo").setEnabledFlag(false).build());
            defaultFilters.put(4100, new FilterConfig.FilterConfigBuilder(4100).setCategory("resolution_improve").setKey("hd_text").setEnabledFlag(false).build());
            defaultFilters.put(4101, new FilterConfig.FilterConfigBuilder(4101).setCategory("resolution_improve").setKey("hd_portrait").setEnabledFlag(false).build());
        }

        private LinkedHashMap<Integer, CyleRioInfo> cmsFilters = new LinkedHashMap<>();
        /**
         * Volatile so the unsynchronized first check in buildFilterMap sees a load completed on
         * another thread.
         */
        private volatile boolean loaded;

        /**
         * Loads at most once per model: it fetches and parses outside the lock, then assigns only
         * if no listener update arrived in the meantime, so a newer change is not overwritten. The
         * result is a copy of the parsed map with the built-in defaults put over it.
         */
        static LinkedHashMap<Integer, CyleRioInfo> buildFilterMap(ResolutionImproveFilterBaseConfigCmsModel model) {
            if (!model.loaded) {
                long time1 = System.currentTimeMillis();
                CMSMultiData<FilterConfigCmsModel.CmsFilterBaseConfig> cmsMultiData =
                        CMSService.getInstance().getMultiDataConfig(CMS_KEY_FILTER_CONFIG, FilterConfigCmsModel.CmsFilterBaseConfig.class);
                LinkedHashMap<Integer, CyleRioInfo> cmsFilters = model.parseData(cmsMultiData);
                CMSService.getInstance().removeConfigListener(CMS_KEY_FILTER_CONFIG);
                CMSService.getInstance().addMultiDataConfigListener(CMS_KEY_FILTER_CONFIG, FilterConfigCmsModel.CmsFilterBaseConfig.class, false, model);
                synchronized (model) {
                    if (!model.loaded) {
                        model.cmsFilters = cmsFilters;
                        model.loaded = true;
                    }
                }
                long time2 = System.currentTimeMillis();
            }
            LinkedHashMap<Integer, CyleRioInfo> result = new LinkedHashMap<>(model.cmsFilters);
            // Built-in entries win on equal ids. For example, if CMS sends id 4097 with
            // privacy_support 1, parseData marks it enabled, but this putAll restores the built-in
            // disabled 4097; a CMS-only id such as 5000 is kept.
            result.putAll(defaultFilters);
            return result;
        }

        /**
         * Falls back to the hardcoded CMS data when the live data is null or empty, and to a plain
         * copy of the built-in defaults when both are empty.
         */
        private LinkedHashMap<Integer, CyleRioInfo> parseData(CMSMultiData<FilterConfigCmsModel.CmsFilterBaseConfig> cmsMultiData) {
            if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().size() == 0) {
                cmsMultiData = CMSService.getInstance().getMultiHardcodeDataConfig(CMS_KEY_FILTER_CONFIG, FilterConfigCmsModel.CmsFilterBaseConfig.class);
            }
            if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().size() == 0) {
                return new LinkedHashMap<>(defaultFilters);
            } else {
                // Starting from the defaults puts ids 4096 to 4101 first in iteration order. A CMS
                // entry with an existing id replaces the value but keeps the original position.
                LinkedHashMap<Integer, CyleRioInfo> filters = new LinkedHashMap<>(defaultFilters);
                List<FilterConfigCmsModel.CmsFilterBaseConfig> filterList = cmsMultiData.getBizDataList();
                for (FilterConfigCmsModel.CmsFilterBaseConfig filterConfig : filterList) {
                    CyleRioInfo filter = null;
                    // Null or invalid entries produce no filter and are skipped without affecting
                    // the others.
                    if (filterConfig != null && filterConfig.isValid()) {
                        FilterConfig.FilterConfigBuilder builder = new FilterConfig.FilterConfigBuilder(filterConfig.id);
                        builder.setCategory(filterConfig.product_type);
                        builder.setKey(filterConfig.genre);
                        // Only the exact value 1 enables the flag; any other value, including 2,
                        // leaves it disabled.
                        boolean privacySupport = filterConfig.privacy_support == 1 ? true : false;
                        builder.setEnabledFlag(privacySupport);
                        filter = builder.build();
                    }
                    if (filter != null) {
                        filters.put(filterConfig.id, filter);
                    }
                }
                return filters;
            }
        }

        /**
         * Re-parses on a ThreadManager.execute task and then replaces the map unconditionally
         * under the same lock buildFilterMap uses. Setting loaded here also makes later
         * buildFilterMap calls skip their own fetch.
         */
        @Override
        public void onMultiDataChanged(String key, CMSMultiData<FilterConfigCmsModel.CmsFilterBaseConfig> cmsMultiData, boolean hadHardcode) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    long time1 = System.currentTimeMillis();
                    LinkedHashMap<Integer, CyleRioInfo> cmsFilters = parseData(cmsMultiData);
                    synchronized (ResolutionImproveFilterBaseConfigCmsModel.this) {
                        ResolutionImproveFilterBaseConfigCmsModel.this.cmsFilters = cmsFilters;
                        ResolutionImproveFilterBaseConfigCmsModel.this.loaded = true;
                    }
                    long time2 = System.currentTimeMillis();
                }
            });
        }
    }

    private static void setCachedConfig(FilterConfigSnapshot config) {
        sCachedConfig = config;
    }

    private static AtomicBoolean isLoaded() {
        return sLoaded;
    }

    /**
     * Uses no CMS defaults for the id and always reports 4097; any exception yields an empty list
     * with id -1.
     */
    private static FilterConfigSnapshot createDefaultConfig() {
        try {
            UiFilterConfigModel uiModel = new UiFilterConfigModel();
            List<FilterItem> filterItems = uiModel.getDefaultFilterItems();
            Set<Integer> cmsFilterIds = sCmsFilters.keySet();
            return new FilterConfigSnapshot(filterItems, 4097, cmsFilterIds);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create default config model", e);
            return new FilterConfigSnapshot(new ArrayList<>(), -1, java.util.Collections.emptySet());
        }
    }

    /**
     * Each call builds a new UI model and loader, and therefore a new base model, so the base
     * configuration is read from CMS again. Any exception falls back to createDefaultConfig.
     */
    public static FilterConfigSnapshot fetchCmsConfig() {
        try {
            UiFilterConfigModel uiModel = new UiFilterConfigModel();
            FilterConfigLoader loader = new FilterConfigLoader(uiModel);
            FilterConfigResult result = loader.loadConfig();
            List<Integer> cmsIds = loader.getDefaultFilterIds();
            // Picks the first id that is not -1 from the shared listener, or 4097 when there is
            // none.
            int defaultFilterId = resolveDefaultFilterId(cmsIds);
            return new FilterConfigSnapshot(result.getFilterList(), defaultFilterId, result.getFilterMap().keySet());
        } catch (Exception e) {
            Log.e(TAG, "Failed to fetch CMS config, using default config", e);
            return createDefaultConfig();
        }
    }

    public static class FilterConfigSnapshot {
        private final List<FilterItem> filters;
        private final int defaultFilterId;

        public FilterConfigSnapshot(List<FilterItem> filters, int defaultFilterId, Set<Integer> cmsFilterIds) {
            // Copies the list so later changes to the caller's list do not reach the snapshot;
            // null becomes an empty list.
            this.filters = filters != null ? new ArrayList<>(filters) : new ArrayList<>();
            this.defaultFilterId = defaultFilterId;
        }

        public List<FilterItem> getFilters() {
            return filters;
        }

        public int getDefaultFilterId() {
            return defaultFilterId;
        }
    }

    public static class DefaultFilterConfigListener implements DataConfigListener<ResolutionImproveCmsDefaultFilter> {
        /**
         * Static, so every listener instance shares one result; it starts as [4097] until CMS data
         * is applied.
         */
        private static List<Integer> defaultFilterIds = new ArrayList<>();
        private boolean loaded;

        static {
            defaultFilterIds = Collections.singletonList(4097);
        }

        private synchronized void applyData(CMSData<ResolutionImproveCmsDefaultFilter> data) {
            // Each biz entry overwrites the list, so only the last entry counts. For example,
            // {filter_id 4100, filter_id_2 -1} gives [4100]. If both are -1 the list is empty, and
            // resolveDefaultFilterId then falls back to 4097.
            if (data != null && !data.getBizDataList().isEmpty()) {
                for (ResolutionImproveCmsDefaultFilter defaultFilterConfig : data.getBizDataList()) {
                    List<Integer> ids = new ArrayList<>();
                    if (defaultFilterConfig.filter_id != -1) {
                        ids.add(defaultFilterConfig.filter_id);
                    }
                    if (defaultFilterConfig.filter_id_2 != -1) {
                        ids.add(defaultFilterConfig.filter_id_2);
                    }
                    defaultFilterIds = ids;
                }
            }
        }

        @Override
        public void onDataChanged(String key, CMSData<ResolutionImproveCmsDefaultFilter> data, boolean hadHardcode) {
            applyData(data);
        }

        /**
         * The first call reads the default-filter key, registers this instance for changes and
         * applies the data under the lock. Later calls just return the shared list, which
         * onDataChanged may have replaced.
         */
        @Nullable
        public List<Integer> getDefaultFilterIds() {
            if (!loaded) {
                synchronized (this) {
                    if (!loaded) {
                        CMSData<ResolutionImproveCmsDefaultFilter> data =
                                CMSService.getInstance().getDataConfig(CMS_KEY_DEFAULT_FILTER, ResolutionImproveCmsDefaultFilter.class);
                        CMSService.getInstance().addDataConfigListener(CMS_KEY_DEFAULT_FILTER, ResolutionImproveCmsDefaultFilter.class, false, this);
                        applyData(data);
                        loaded = true;
                    }
                }
            }
            return defaultFilterIds;
        }
    }

    /**
     * A value of -1 in either field means no id was sent, and applyData skips it.
     */
    @Keep
    public static class ResolutionImproveCmsDefaultFilter extends BaseCMSBizData {
        @JSONField(name = "filter_id")
        public int filter_id = -1;
        @JSONField(name = "filter_id_2")
        public int filter_id_2 = -1;
    }

    /**
     * Fallback UI items cover ids 4096 to 4100 with 4097 as the default; base id 4101 has no UI
     * item here.
     */
    public static class UiFilterConfigModel extends FilterConfigCmsModel.FilterListModel {

        public UiFilterConfigModel() {
            super(CMS_KEY_UI_FILTER_CONFIG);
        }

        @Override
        protected void populateFilters() {
            filterItems.add(new FilterItem(4096)
                    .setTitle(ResourceUtil.getString(R.string.resolution_improve_filter_origin))
                    .setIconUrl(ImageUriUtil.resourceUri(R.drawable.resolution_improve_filter_origin)));
            filterItems.add(new FilterItem(4097)
                    .setTitle(ResourceUtil.getString(R.string.resolution_improve_filter_auto))
                    .setIconUrl(ImageUriUtil.resourceUri(R.drawable.resolution_improve_filter_auto))
                    .setDefault(true));
            filterItems.add(new FilterItem(4098)
                    .setTitle(ResourceUtil.getString(R.string.resolution_improve_filter_nature))
                    .setIconUrl(ImageUriUtil.resourceUri(R.drawable.resolution_improve_filter_nature)));
            filterItems.add(new FilterItem(4099)
                    .setTitle(ResourceUtil.getString(R.string.resolution_improve_filter_old_photo))
                    .setIconUrl(ImageUriUtil.resourceUri(R.drawable.resolution_improve_filter_old_photo)));
            filterItems.add(new FilterItem(4100)
                    .setTitle(ResourceUtil.getString(R.string.resolution_improve_filter_text_fix))
                    .setIconUrl(ImageUriUtil.resourceUri(R.drawable.resolution_improve_filter_text_fix)));
        }
    }

    /**
     * Pairs the base filter map with the filter list that survived filtering in loadConfig.
     */
    public static class FilterConfigResult {
        @NonNull
        private final LinkedHashMap<Integer, CyleRioInfo> filterMap;
        @NonNull
        private final List<FilterItem> filterList;

        public FilterConfigResult(@NonNull LinkedHashMap<Integer, CyleRioInfo> filterMap, @NonNull List<FilterItem> filterList) {
            this.filterMap = filterMap;
            this.filterList = filterList;
        }

        @NonNull
        public LinkedHashMap<Integer, CyleRioInfo> getFilterMap() {
            return filterMap;
        }

        @NonNull
        public List<FilterItem> getFilterList() {
            return filterList;
        }
    }

    public static class FilterConfigLoader {
        protected final ResolutionImproveFilterBaseConfigCmsModel baseConfigModel = new ResolutionImproveFilterBaseConfigCmsModel();

        protected final UiFilterConfigModel uiConfig;
        /**
         * Static, so the lazy CMS read in getDefaultFilterIds happens once for all loaders, not
         * once per loader.
         */
        private static final DefaultFilterConfigListener sSharedDefaultListener = new DefaultFilterConfigListener();

        public FilterConfigLoader(@NonNull UiFilterConfigModel uiConfig) {
            this.uiConfig = uiConfig;
        }

        @NonNull
        public FilterConfigResult loadConfig() {
            long time1 = System.currentTimeMillis();
            // cms 下发的基础滤镜配置
            LinkedHashMap<Integer, CyleRioInfo> allFilterMap =
                    new LinkedHashMap<>(ResolutionImproveFilterBaseConfigCmsModel.buildFilterMap(baseConfigModel));
            // cms 下发的 ui 滤镜配置
            ArrayList<FilterItem> initFilterList = new ArrayList<>(uiConfig.getFilterItems());
            long time2 = System.currentTimeMillis();

            List<FilterItem> filteredFilterList = new ArrayList<>();
            // UI items whose id has no base entry are logged and dropped; id 0 is kept even
            // without an entry.
            for (FilterItem filterItem : initFilterList) {
                if (!allFilterMap.containsKey(filterItem.getId())
                        && filterItem.getId() != 0) {
                    Logger2.error(filterItem.getName() + "(" + filterItem.getId() + ") without valid filter request config");
                } else {
                    filteredFilterList.add(filterItem);
                }
            }
            FilterConfigResult result;
            // When no item survives, the result uses a freshly built base map and the UI model's
            // default items instead.
            if (filteredFilterList.size() == 0) {
                result = new FilterConfigResult(ResolutionImproveFilterBaseConfigCmsModel.buildFilterMap(baseConfigModel), uiConfig.getDefaultFilterItems());
            } else {
                result = new FilterConfigResult(allFilterMap, filteredFilterList);
            }

            List<Integer> cmsDefaultFilterList = sSharedDefaultListener.getDefaultFilterIds();
            resolveDefaultFilterId(cmsDefaultFilterList);
            FilterItem cmsDefaultFilter = null;
            FilterItem uiDefaultFilter = null;

            // 用 cms 下发的默认滤镜替换 ui 配置中的默认滤镜
            if (cmsDefaultFilterList != null && !cmsDefaultFilterList.isEmpty()) {
                // Tries CMS ids in order and stops at the first one that matches an item. For
                // example, with [4105, 4099] and no 4105 item, 4099 becomes the target.
                for (Integer id : cmsDefaultFilterList) {
                    if (id == -1) {
                        continue;
                    }
                    // This scan also records the last item already flagged default, which is the
                    // only one cleared below.
                    for (FilterItem item : result.getFilterList()) {
                        if (item.getId() == id && cmsDefaultFilter == null) {
                            cmsDefaultFilter = item;
                        }
                        if (item.isDefault()) {
                            uiDefaultFilter = item;
                        }
                    }
                    if (cmsDefaultFilter != null) {
                        break;
                    }
                }
            }

            // Without a CMS match the UI default flags stay as they are. With a match, the
            // previous default is cleared unless it is the same item.
            if (cmsDefaultFilter != null) {
                if (uiDefaultFilter != null && uiDefaultFilter != cmsDefaultFilter) {
                    uiDefaultFilter.setDefault(false);
                }
                cmsDefaultFilter.setDefault(true);
            }

            return result;
        }

        public List<Integer> getDefaultFilterIds() {
            return sSharedDefaultListener.getDefaultFilterIds();
        }
    }

    /**
     * Returns the first id that is not -1, for example [-1, 4100] gives 4100; a null list, an
     * empty list or a list of only -1 gives 4097.
     */
    private static int resolveDefaultFilterId(List<Integer> cmsDefaultFilterIds) {
        int filterId = 4097;
        if (cmsDefaultFilterIds != null && !cmsDefaultFilterIds.isEmpty()) {
            for (Integer id : cmsDefaultFilterIds) {
                if (id != -1) {
                    filterId = id;
                    break;
                }
            }
        }
        return filterId;
    }

    /**
     * Returns the live instance list, not a copy, so applyConfig's changes act on the helper
     * directly.
     */
    private static List<FilterItem> readFilters(ResolutionImproveFilterConfigHelper owner) {
        return owner.filters;
    }

    /**
     * The contents change after construction once the posted applyConfig task runs.
     */
    public List<FilterItem> getFilters() {
        return filters;
    }

    /**
     * The default filter id chosen at construction, from the cache or 4097 (or -1 if building the
     * defaults failed).
     */
    public int getPaperImageType() {
        return paperImageType;
    }
}
