package com.alrivik.feature.study.main.tab.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.filepicker.camera.image.CameraAlbumContentModel;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.model.CameraSubTabLabelModel;
import com.alrivik.feature.study.main.model.CameraTabLabelModel;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import appconfig.AppConfig;
import camera.tab.CameraTabRegistry;

/**
 * The camera's tab configuration as the CMS gives it: the tabs of a tab list and their sub tabs,
 * the labels on tabs and sub tabs, the fixed settings and tips of each sub tab, the CMS data of a
 * tab (such as its red dot) and the tab the camera opens with.
 */
public final class TabStaticConfigProvider {

    public static final String CMS_TAB_LIST_PREFIX = "camera_tab_list_";
    public static final String CMS_TAB_LABELS = "camera_tab_label_config";
    public static final String CMS_SUB_TAB_LABELS = "camera_sub_tab_label_config";
    public static final String CMS_STATIC_CONFIG = "camera_tab_static_config";
    public static final String CMS_DEFAULT_TAB_RECORD = "camera_default_tab_record";
    /** The tab the user last left the camera on, "tab=>subTab". */
    public static final String KEY_LOCAL_TAB_RECORD = "local_camera_tab_record";

    /** Which camera faces a sub tab may use. */
    public enum SupportCameraFace {
        ALL_SUPPORT,
        BACK_ONLY,
        FRONT_ONLY;

        static SupportCameraFace of(String value) {
            if (value != null) {
                for (SupportCameraFace face : values()) {
                    if (face.name().equalsIgnoreCase(value)) {
                        return face;
                    }
                }
            }
            return ALL_SUPPORT;
        }
    }

    /** Decides which items (such as sub tabs) are kept. */
    public interface SubTabFilter<T> {
        boolean accept(T item);
    }

    private TabStaticConfigProvider() {
    }

    private static <T> List<T> loadList(String key, Class<T> type) {
        CMSData<T> data = CMSService.getInstance().getMultiDataConfig(key, type);
        List<T> items = data == null ? null : data.getBizDataList();
        return items == null ? Collections.emptyList() : items;
    }

    // ---------------------------------------------------------------- tabs

    /** The tabs of a tab list (such as "default"), each tab knowing its sub tabs. */
    public static List<CameraTabID> getTabIds(String type) {
        List<CameraTabID> tabs = new ArrayList<>(loadList(CMS_TAB_LIST_PREFIX + type, CameraTabID.class));
        if (tabs.isEmpty()) {
            tabs = getBuiltInTabIds();
        }
        for (CameraTabID tab : tabs) {
            for (CameraTabID.CameraSubTab subTab : tab.getSubTabs()) {
                subTab.setParentTab(tab);
            }
        }
        return tabs;
    }

    /**
     * The tabs before the CMS has given a list: the registry's enabled sub tabs, grouped under
     * their tabs in the order of {@link CameraSubTabID}.
     */
    private static List<CameraTabID> getBuiltInTabIds() {
        Map<String, CameraTabID> tabs = new LinkedHashMap<>();
        for (CameraSubTabID id : CameraSubTabID.values()) {
            if (!CameraTabRegistry.enabledTabs.containsKey(id)) {
                continue;
            }
            CameraTabID tab = tabs.get(id.getTab());
            if (tab == null) {
                tab = new CameraTabID();
                tab.setTabId(id.getTab());
                tabs.put(id.getTab(), tab);
            }
            CameraTabID.CameraSubTab subTab = new CameraTabID.CameraSubTab();
            subTab.setSubTabId(id.getSubTab());
            subTab.setSubTabID(id);
            tab.getSubTabs().add(subTab);
        }
        return new ArrayList<>(tabs.values());
    }

    /**
     * The tabs with only the sub tabs the filter keeps (all without a filter); tabs left without
     * sub tabs are dropped.
     */
    public static List<CameraTabID> filterTabs(List<CameraTabID> tabs, @Nullable SubTabFilter<CameraTabID.CameraSubTab> filter) {
        List<CameraTabID> result = new ArrayList<>();
        if (tabs == null) {
            return result;
        }
        for (CameraTabID tab : tabs) {
            if (tab == null) {
                continue;
            }
            List<CameraTabID.CameraSubTab> kept = new ArrayList<>();
            for (CameraTabID.CameraSubTab subTab : tab.getSubTabs()) {
                if (subTab != null && (filter == null || filter.accept(subTab))) {
                    kept.add(subTab);
                }
            }
            if (!kept.isEmpty()) {
                tab.setSubTabs(kept);
                result.add(tab);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- labels

    public static List<CameraTabLabelModel> getLabelModels() {
        return loadList(CMS_TAB_LABELS, CameraTabLabelModel.class);
    }

    public static CameraTabLabelModel findLabelModel(String tabId, List<CameraTabLabelModel> models) {
        if (TextUtils.isEmpty(tabId) || models == null) {
            return null;
        }
        for (CameraTabLabelModel model : models) {
            if (model != null && tabId.equals(model.getTabId())) {
                return model;
            }
        }
        return null;
    }

    public static List<CameraSubTabLabelModel> getSubTabLabels() {
        return loadList(CMS_SUB_TAB_LABELS, CameraSubTabLabelModel.class);
    }

    public static CameraSubTabLabelModel findLabel(String subTab, List<CameraSubTabLabelModel> models) {
        if (TextUtils.isEmpty(subTab) || models == null) {
            return null;
        }
        for (CameraSubTabLabelModel model : models) {
            if (model != null && subTab.equals(model.getSubTabId())) {
                return model;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- per sub tab

    /** The fixed settings of a sub tab (by its unique id); the defaults when none are configured. */
    public static TabStaticConfig getConfig(String uniqueTabId) {
        if (!TextUtils.isEmpty(uniqueTabId)) {
            for (TabStaticConfig config : loadList(CMS_STATIC_CONFIG, TabStaticConfig.class)) {
                if (config != null && uniqueTabId.equals(config.getTabId())) {
                    return config;
                }
            }
        }
        return TabStaticConfig.createDefault(uniqueTabId);
    }

    /** Posts the tips of a sub tab (null when it has none) to a holder. */
    @SuppressWarnings("unchecked")
    public static void loadTabConfig(CameraSubTabID subTabId, MutableLiveData tipsDialogModel) {
        if (tipsDialogModel == null) {
            return;
        }
        CameraTipsDialogModel model = subTabId == null ? null : CameraTipsDialogModel.getTipsConfig(subTabId.getUniqueTabId());
        tipsDialogModel.postValue(model);
    }

    /**
     * Posts the album tips of a picker for a sub tab (null when there are none); the tab name
     * is the picker's, the tips are those of the sub tab.
     */
    public static void loadTabConfig(CameraSubTabID subTabId, String tabName, MutableLiveData<CameraAlbumContentModel> liveData) {
        if (liveData == null) {
            return;
        }
        liveData.postValue(subTabId == null ? null
                : CameraTipsDialogModel.getTipsConfig(subTabId.getUniqueTabId(), CameraAlbumContentModel.class));
    }

    /** Posts the album tips of a web picker: the tips configured under "tab_tabName" (such as "web_word"). */
    public static void loadWebTabConfig(String tab, String tabName, MutableLiveData<CameraAlbumContentModel> liveData) {
        if (liveData == null) {
            return;
        }
        String id = TextUtils.isEmpty(tabName) ? tab : tab + "_" + tabName;
        liveData.postValue(CameraTipsDialogModel.getTipsConfig(id, CameraAlbumContentModel.class));
    }

    /** Puts the tips of a sub tab in a holder at once (it is read right after). */
    public static void fillTipsDialogModel(CameraSubTabID subTabId, MutableLiveData<CameraTipsDialogModel> tipsDialogModel) {
        if (tipsDialogModel == null) {
            return;
        }
        CameraTipsDialogModel model = subTabId == null ? null : CameraTipsDialogModel.getTipsConfig(subTabId.getUniqueTabId());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tipsDialogModel.setValue(model);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> tipsDialogModel.setValue(model));
        }
    }

    // ---------------------------------------------------------------- CMS data of tabs

    /** The first CMS data item of a tab's configuration key; null when there is none. */
    public static BaseCMSBizData getTabConfig(String configKey) {
        if (TextUtils.isEmpty(configKey)) {
            return null;
        }
        List<BaseCMSBizData> items = loadList(configKey, BaseCMSBizData.class);
        return items.isEmpty() ? null : items.get(0);
    }

    public static BaseCMSBizData getSubTabConfig(String configKey) {
        return getTabConfig(configKey);
    }

    // ---------------------------------------------------------------- the opening tab

    /** The tab the camera opens with by default, "tab=>subTab"; null when none is configured. */
    public static String getDefaultTabRecord() {
        String record = CMSService.getInstance().getParamConfig(CMS_DEFAULT_TAB_RECORD, "");
        return TextUtils.isEmpty(record) ? null : record;
    }

    /** The tab the user last left the camera on, "tab=>subTab"; "" when none is stored. */
    public static String getLocalTabRecord() {
        return AppConfig.getInstance().getString(KEY_LOCAL_TAB_RECORD, "");
    }
}
