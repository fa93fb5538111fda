/*
 * Singleton that turns the cms_home_navigation_new config into navigation data plus two widget
 * lists, plain widgets and folders, and refreshes them on CMS changes. loadOnce reads the config,
 * parses it and registers this object as a listener the first time it runs. getWidgets and
 * getFolderWidgets call loadOnce on the caller's thread, while getNavigationData runs it on a
 * background thread before calling back. parseData builds the data through CmsNavigationConverter,
 * groups items using the item map from NaviCateCmsRegistry, and tags each non-null widget and
 * folder. onMultiDataChanged reparses, notifies the listener, and reports the update.
 */
package com.alrivik.feature.navigation.cms.model;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.navigation.cms.CmsNavigationConverter;
import com.alrivik.feature.navigation.cms.data.CmsNaviWidget;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsData;
import com.alrivik.feature.navigation.more.cms.NaviCateCmsRegistry;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import cmsnavi.CmsNaviData;
import weakref.CollectionUtils;

public class NuNavigationConfig implements MultiDataConfigListener<CmsNaviWidget> {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Set to true at the start of the first load and never reset, so an empty first load is not
     * retried; later data arrives only through onMultiDataChanged.
     */
    private final AtomicBoolean requested = new AtomicBoolean(false);

    private CmsNaviData navigationData;
    /**
     * Package-private lists written by parseData; they keep their previous values when the new
     * data has no id or the converter returns no map.
     */
    List<WidgetInfo> widgets;
    List<WidgetInfo> folderWidgets;

    private OnNuNavigationChangeListener listener;

    public void getNavigationData(ValueCallback<CmsNaviData> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, callback});
            return;
        }
        // The callback runs on the background thread after loading, with navigationData as it is
        // at that moment, possibly null.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
            loadOnce();
            if (callback != null) {
                callback.onReceiveValue(navigationData);
            }
        });
    }

    public static NuNavigationConfig getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (NuNavigationConfig) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    /**
     * Being synchronized, a caller that arrives during the first load waits for it to finish
     * before reading the lists.
     */
    private synchronized void loadOnce() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        if (requested.compareAndSet(false, true)) {
            CMSMultiData<CmsNaviWidget> data = CMSService.getInstance().getMultiDataConfig("cms_home_navigation_new", CmsNaviWidget.class);
            parseData(data);
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "5")) {
                surgeon1.surgeon$dispatch("5", new Object[]{this});
            } else {
                CMSService.getInstance().addMultiDataConfigListener("cms_home_navigation_new", false, this);
            }
        }
    }

    private void parseData(CMSMultiData<CmsNaviWidget> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, data});
            return;
        }
        navi.interceptor.NaviLogger.INSTANCE.logInfo("NuNavigationConfig", "NU 数据返回，开始解析数据");
        // Assigned before validation, so navigationData can become null or id-less while the
        // widget lists keep older values.
        navigationData = CmsNavigationConverter.buildCmsNaviData(data);

        if (navigationData == null || TextUtils.isEmpty(navigationData.getDataId())) {
            return;
        }
        // 遍历组织结构
        Map<String, NaviCateCmsData.NaviItem> navItemsIdMap = NaviCateCmsRegistry.instance.getNaviItemMap();
        // The lists are read from the widgets and folderName entries; a missing entry sets that
        // list to null.
        final Map<String, List<WidgetInfo>> foldered = CmsNavigationConverter.buildFolderedNaviMap(navigationData, navItemsIdMap);

        if (foldered != null) {
            widgets = foldered.get("widgets");
            folderWidgets = foldered.get("folderName");
        }

        if (widgets != null) {
            for (WidgetInfo widget : widgets) {
                // Null entries are skipped, not removed, so callers still see them in the list.
                if (widget == null) {
                    continue;
                }
                widget.setBizNavigation(true);
                // Plain widgets get the biz flag, setType(7) and an add type; folders below get
                // only the first two.
                widget.setType(7);
                // 新cms上来的元素都是 operation added type
                widget.setAddType("operation");
            }
        }

        if (folderWidgets != null) {
            for (WidgetInfo folder : folderWidgets) {
                if (folder == null) {
                    continue;
                }
                folder.setBizNavigation(true);
                folder.setType(7);
            }
        }
    }

    public List<WidgetInfo> getFolderWidgets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (List) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        // Runs the first CMS read and parse on the calling thread if it has not happened yet.
        loadOnce();
        return folderWidgets;
    }

    public List<WidgetInfo> getWidgets() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (List) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        loadOnce();
        return widgets;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<CmsNaviWidget> cmsMultiData, boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, s, cmsMultiData, b});
            return;
        }
        // Reparsed before notifying, so the listener receives the new data; a null cmsMultiData
        // still passes through parseData and can set navigationData to null.
        parseData(cmsMultiData);
        OnNuNavigationChangeListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onNuNavigationChange(navigationData);
        }
        // The update is reported only for non-null data, using its data id.
        if (cmsMultiData != null)
            navistats.NavigationStatsReporter.reportCmsUpdate("cms_home_navigation_new", cmsMultiData.getDataId());
    }

    /**
     * Called with navigationData after each reparse, possibly null.
     */
    public interface OnNuNavigationChangeListener {
        void onNuNavigationChange(CmsNaviData navigationData);
    }

    /**
     * 需要先调用此接口设置监听，否则会无法收到更新回调
     *
     * @see NuNavigationConfig#getNavigationData
     */
    public void setListener(OnNuNavigationChangeListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    private NuNavigationConfig() {}

    private static class SingletonHolder {
        static NuNavigationConfig instance = new NuNavigationConfig();
    }
}
