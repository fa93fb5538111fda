/*
 * Keeps the home toolbar item list in the static list loadedItems, which every instance shares
 * under the class lock. getItems returns that list when it is non-empty and otherwise calls
 * loadItems, which prefers items from ToolbarItemSource over five built-in defaults. Each instance
 * also registers a source listener that runs refreshItems on every update, replacing the list and
 * running the callbacks added through addUpdateCallback. Filtering removes disabled "ai" items and
 * records their enabled flag in enableAi, and each load or refresh reports a stat event through
 * ThreadManager.execute.
 */
package com.alrivik.feature.webwindow;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;
import logging.Logger2;
import kn2.ToolbarItem;
import toolbar.ToolbarItemSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HomeToolbarItemManager {
    /**
     * Shared by all instances and cleared and refilled on every buildDefaultItems call.
     */
    private static final List<ToolbarItem> cachedDefaultItems = new ArrayList();
    /**
     * Returned to callers by reference, so they see later replacements made by refreshItems or
     * loadItems.
     */
    private static final List<ToolbarItem> loadedItems = new ArrayList();
    /**
     * Holds the enabled flag of the last "ai" item seen by filterAiItems; reportState reads it.
     */
    private static boolean enableAi = false;
    /**
     * Callbacks are never removed, and each one runs under the class lock on every non-empty
     * refresh.
     */
    private List<Runnable> pendingRunnables = new ArrayList();
    private final ToolbarItemSource dataSource = ToolbarItemSource.getInstance();

    public HomeToolbarItemManager() {
        // The list the listener passes is ignored; refreshItems reads getCmsItems again.
        this.dataSource.addListener(follow -> refreshItems(this, follow));
    }

    public static void refreshItems(HomeToolbarItemManager homeToolbarItemManager, List data) {
        List<ToolbarItem> dataFromSource = null;
        Exception error = null;
        try {
            dataFromSource = homeToolbarItemManager.dataSource.getCmsItems();
            Objects.toString(dataFromSource);
            dataFromSource = homeToolbarItemManager.filterAiItems(dataFromSource);
            synchronized (HomeToolbarItemManager.class) {
                // A null or empty result leaves the previous list in place and runs no callbacks.
                if (dataFromSource != null && !dataFromSource.isEmpty()) {
                    loadedItems.clear();
                    loadedItems.addAll(dataFromSource);
                    Iterator callback = homeToolbarItemManager.pendingRunnables.iterator();

                    while (callback.hasNext()) {
                        ((Runnable) callback.next()).run();
                    }
                }
            }
        } catch (Exception e) {
            ULog.e("HomeAI", "update home toolbar item error " + Log.getStackTraceString(e));
            error = e;
            Logger2.error("", e);
        } finally {
            // Reports even after an exception. cmsSize is -1 when the source gave null or an empty
            // list, because filterAiItems turns an empty list into null.
            homeToolbarItemManager.reportState(loadedItems.size(), dataFromSource != null ? dataFromSource.size() : -1, homeToolbarItemManager.dataSource.getDataId(), error, "update");
        }
    }

    // Drops "ai" items that are disabled; returns null for an empty or null list
    private List<ToolbarItem> filterAiItems(List<ToolbarItem> items) {
        if (items != null && !items.isEmpty()) {
            ArrayList removed = new ArrayList();
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                ToolbarItem item = (ToolbarItem) iterator.next();
                // Because of the short-circuit, enableAi is assigned only for "ai" items. For
                // example, a disabled "ai" item sets enableAi to false and is queued for removal.
                if (TextUtils.equals(item.getType(), "ai") && !(enableAi = item.isEnabled())) {
                    removed.add(item);
                }
            }

            // Removes the items from the list it was given rather than from a copy.
            items.removeAll(removed);
            return items;
        } else {
            return null;
        }
    }

    @NonNull
    private List<ToolbarItem> buildDefaultItems() {
        // Rebuilds the shared default list in place under the same lock that guards loadedItems.
        synchronized (HomeToolbarItemManager.class) {
            cachedDefaultItems.clear();
            BackupSubCardListener cms = BackupSubCardListener.INSTANCE;
            cachedDefaultItems.add(new ToolbarItem("choice", "小说", cms.getIconStyle()));
            cachedDefaultItems.add(new ToolbarItem("multi_window", "窗口", cms.getIconStyle()));
            cachedDefaultItems.add(new ToolbarItem("ai", "AI", cms.getIconStyle()));
            cachedDefaultItems.add(new ToolbarItem("clouddrive", "网盘", cms.getIconStyle()));
            cachedDefaultItems.add(new ToolbarItem("menu", "我的", cms.getIconStyle()));
            return cachedDefaultItems;
        }
    }

    private void reportState(int resultSize, int cmsSize, String cmsId, Exception exception, String action) {
        // The event is built inside the executed task, so enableAi is read when the task runs
        // rather than when reportState is called.
        ThreadManager.execute(() -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "visual");
            map.put("enable_ai", enableAi ? "1" : "0");
            map.put("cms", enableAi ? "1" : "0");
            boolean sgiOrigin = AiSearchSwitch.isEnabled();
            // The raw switch value is read here only so it can be reported next to the filtered
            // result.
            boolean cmsOrigin = "1".equals(CMSService.getInstance().getParamConfig("cd_home_toolbar_enable_ai", "0"));
            map.put("sgi_origin", sgiOrigin ? "1" : "0");
            map.put("cms_origin", cmsOrigin ? "1" : "0");
            map.put("cms_data_size", String.valueOf(cmsSize));
            map.put("cms_data_id", cmsId);
            map.put("result_size", String.valueOf(resultSize));
            map.put("action", action);
            if (exception != null) {
                map.put("exp", exception.getMessage());
            }

            StatAgent.customStat(null, 19999, "cms_home_toolbar_state", null, null, null, map);
        });
    }

    public void addUpdateCallback(Runnable callback) {
        this.pendingRunnables.add(callback);
    }

    public List<ToolbarItem> getItems() {
        synchronized (HomeToolbarItemManager.class) {
            if (!loadedItems.isEmpty()) {
                return loadedItems;
            }
        }

        return loadItems();
    }

    public List<ToolbarItem> loadItems() {
        // The defaults are copied because filterAiItems removes entries in place and would
        // otherwise alter cachedDefaultItems.
        List<ToolbarItem> defaultItems = new ArrayList(this.buildDefaultItems());
        List<ToolbarItem> dataFromSource = null;
        Exception exception = null;

        try {
            dataFromSource = this.dataSource.getCmsItems();
            dataFromSource = this.filterAiItems(dataFromSource);
            defaultItems = this.filterAiItems(defaultItems);

            synchronized (HomeToolbarItemManager.class) {
                loadedItems.clear();
                // A non-empty source list wins; otherwise the filtered defaults fill loadedItems.
                if (dataFromSource != null && !dataFromSource.isEmpty()) {
                    loadedItems.addAll(dataFromSource);
                } else {
                    loadedItems.addAll(defaultItems);
                }
            }

            // Returns the shared static list, not a copy.
            return loadedItems;
        } catch (Exception e) {
            ULog.e("HomeAI", "parse home toolbar item error " + Log.getStackTraceString(e));
            exception = e;
            Logger2.error("", e);
            // Returns the local defaults, which are filtered only if the failure came after they
            // were passed through filterAiItems.
            return defaultItems;
        } finally {
            // Tags the report "init" to tell it apart from the "update" reports sent by
            // refreshItems.
            this.reportState(loadedItems.size(), dataFromSource != null ? dataFromSource.size() : -1, this.dataSource.getDataId(), exception, "init");
        }
    }
}
