/*
 * SmartDataManager builds one shared manager on the first getInstance call, using a double-checked
 * lock. It seeds the manager from the CMS's current config without notifying anyone, then
 * registers it for later deliveries, which go through onMultiDataChanged to update with notify on.
 * The data field is volatile, so readers on any thread see the latest config.
 */
package me2;

import com.alrivik.feature.webwindow.data.ToolbarSmartData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the config of the home toolbar's smart features as the CMS delivers it (its first item)
 * and tells the listeners each time a new config arrives.
 */
public final class SmartDataManager implements MultiDataConfigListener<ToolbarSmartData> {

    static final String CMS_KEY = "home_toolbar_smart_config";

    /** Hears of every new config. */
    public interface DataListener {
        void onDataRefresh(ToolbarSmartData data);
    }

    private static volatile SmartDataManager sInstance;

    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ToolbarSmartData data;

    private SmartDataManager() {
    }

    public static SmartDataManager getInstance() {
        if (sInstance == null) {
            synchronized (SmartDataManager.class) {
                // The second check inside the lock stops two racing threads from both creating a
                // manager and registering it with the CMS.
                if (sInstance == null) {
                    SmartDataManager manager = new SmartDataManager();
                    // Seeding before registering lets getData answer at once. Notify is off
                    // because a new manager has no listeners yet.
                    manager.update(CMSService.getInstance().getMultiDataConfig(CMS_KEY, ToolbarSmartData.class), false);
                    CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, ToolbarSmartData.class, false, manager);
                    sInstance = manager;
                }
            }
        }
        return sInstance;
    }

    /** The current config, or null before the CMS delivered one. */
    public ToolbarSmartData getData() {
        return data;
    }

    public void addDataListener(DataListener listener) {
        // A listener already held is skipped, so each refresh reaches it only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<ToolbarSmartData> cmsData, boolean fromCache) {
        update(cmsData, true);
    }

    private void update(CMSMultiData<ToolbarSmartData> cmsData, boolean notify) {
        // An empty or missing delivery leaves the previous config in place rather than clearing
        // it.
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return;
        }
        ToolbarSmartData first = cmsData.getBizDataList().get(0);
        if (first == null) {
            return;
        }
        data = first;
        if (notify) {
            // The copy-on-write list lets a listener remove itself during the callback without
            // disturbing this loop.
            for (DataListener listener : listeners) {
                listener.onDataRefresh(first);
            }
        }
    }
}
