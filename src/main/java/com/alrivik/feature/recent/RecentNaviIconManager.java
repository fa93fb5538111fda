/*
 * Keeps a persisted snapshot of up to four recommended tools so their icons can be drawn later
 * without recomputing the recommendation. updateRecentNaviIcons compares the current tools with
 * the snapshot, rewrites it, preloads icons that cannot be loaded yet and reports on the UI thread
 * whether the tools changed. getRecentDrawables reads the snapshot back. The snapshot is one JSON
 * string under a fixed file and key in KeyValueStore, and this class reads and writes it only
 * through its two private helpers.
 */
package com.alrivik.feature.recent;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.recent.cms.ToolConfigData;
import com.alrivik.feature.recent.model.RecentNaviIconCache;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;
import collection.CollectionUtil;
import recenttool.RecommendIconProvider;
import recenttool.ToolIconLoader;
import tool.config.ToolConfigManager;
import hx1.RecentToolItem;
import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class RecentNaviIconManager {
    public interface OnUpdateFinishListener {
        void onUpdateRecentNaviIconsFinish(boolean changed);
    }

    public static RecentNaviIconManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The method is static but takes the manager because it needs the instance's cache reader.
     * When no tools are recommended, the snapshot is left as it is and the listener still gets
     * false.
     */
    public static void updateRecentNaviIcons(RecentNaviIconManager manager, final OnUpdateFinishListener onUpdateFinishListener) {
        boolean iconsChanged = false;
        final ArrayList<RecentToolItem> missingIconTools = new ArrayList<>();
        List<RecentToolItem> recommendTools = RecommendIconProvider.getRecommendTools();
        if (!CollectionUtil.isEmpty(recommendTools)) {
            // Only the first four tools are compared and stored, so with six recommendations the
            // snapshot holds tools 0 to 3.
            if (recommendTools.size() > 4) {
                recommendTools = recommendTools.subList(0, 4);
            }
            RecentNaviIconCache recentNaviIconCache = manager.getRecentNaviIconCache();
            // Icons count as changed unless the cached tools match the current ones in order
            if (recentNaviIconCache == null || CollectionUtil.isEmpty(recentNaviIconCache.toolList) || recentNaviIconCache.toolList.size() != recommendTools.size()) {
                iconsChanged = true;
            } else {
                // Tool ids are compared position by position, ignoring case, and a recommended
                // tool with an empty id never counts as a change. Example: stored [a, b] and
                // current [a, c] stop at index 1 with changed true, while stored [a, b] and
                // current [A, b] stay unchanged.
                int i = 0;
                while (true) {
                    if (i >= recentNaviIconCache.toolList.size()) {
                        break;
                    }
                    RecentNaviIconCache.Tool tool = recentNaviIconCache.toolList.get(i);
                    RecentToolItem recentToolItem = recommendTools.get(i);
                    if (!TextUtils.isEmpty(recentToolItem.getToolId()) && !recentToolItem.getToolId().equalsIgnoreCase(tool.toolId)) {
                        iconsChanged = true;
                        break;
                    }
                    i++;
                }
            }
            // The snapshot is rewritten even when nothing changed, so stored icon urls follow the
            // current recommendation.
            RecentNaviIconCache newCache = new RecentNaviIconCache();
            newCache.toolList = new ArrayList();
            for (RecentToolItem item : recommendTools) {
                RecentNaviIconCache.Tool newTool = new RecentNaviIconCache.Tool();
                newTool.toolId = item.getToolId();
                newTool.iconUrl = item.getIconUrl();
                newCache.toolList.add(newTool);
                ToolIconLoader toolIconLoader = ToolIconLoader.getInstance();
                String toolId = item.getToolId();
                ToolConfigData toolConfig = ToolConfigManager.getInstance().findToolConfig(toolId);
                // A tool counts as missing when it has no tool config or the loader returns no
                // icon for the configured url. Missing tools are preloaded after the loop, using
                // the recommendation's own icon url.
                if ((toolConfig == null ? null : toolIconLoader.loadIcon(toolId, toolConfig.iconUrl)) == null) {
                    missingIconTools.add(item);
                }
            }
            saveRecentNaviIconCache(newCache);
        }
        if (!CollectionUtil.isEmpty(missingIconTools)) {
            for (RecentToolItem missingItem : missingIconTools) {
                ToolIconLoader.getInstance().preloadIcon(missingItem.getToolId(), missingItem.getIconUrl());
            }
        }
        // The listener runs later on the UI thread, so the flag is copied into a final local for
        // the runnable.
        if (onUpdateFinishListener != null) {
            final boolean changed = iconsChanged;
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    onUpdateFinishListener.onUpdateRecentNaviIconsFinish(changed);
                }
            });
        }
    }

    /**
     * If serialization fails, the result is an empty string, so nothing is stored or logged and
     * the previous snapshot remains.
     */
    private static void saveRecentNaviIconCache(RecentNaviIconCache recentNaviIconCache) {
        String str;
        try {
            str = JSON.toJSONString(recentNaviIconCache);
        } catch (Throwable unused) {
            str = "";
        }
        if (!TextUtils.isEmpty(str)) {
            if (str != null) {
                KeyValueStore.putString(AppContextHolder.getAppContext(), "file_recent_navi_icon_cache", "recent_navi_icon_cache", str);
            }
            ULog.i("RecentNaviIconCache", "saveRecentNaviIconCache -> cache=" + recentNaviIconCache);
        }
    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed, and
     * updateRecentNaviIcons treats null as changed.
     */
    private RecentNaviIconCache getRecentNaviIconCache() {
        String string = KeyValueStore.getString(AppContextHolder.getAppContext(), "file_recent_navi_icon_cache", "recent_navi_icon_cache", "");
        RecentNaviIconCache recentNaviIconCache = null;
        if (!TextUtils.isEmpty(string)) {
            try {
                recentNaviIconCache = JSON.parseObject(string, RecentNaviIconCache.class);
            } catch (Throwable unused) {
            }
        }
        ULog.i("RecentNaviIconCache", "getRecentNaviIconCache -> cache=" + recentNaviIconCache);
        return recentNaviIconCache;
    }

    /**
     * Icons that fail to load are skipped, so the list can be shorter than the snapshot. It is
     * empty when there is no snapshot.
     */
    public List<Drawable> getRecentDrawables() {
        ArrayList<Drawable> arrayList = new ArrayList<>();
        RecentNaviIconCache recentNaviIconCache = getRecentNaviIconCache();
        if (!(recentNaviIconCache == null || CollectionUtil.isEmpty(recentNaviIconCache.toolList))) {
            for (RecentNaviIconCache.Tool tool : recentNaviIconCache.toolList) {
                Drawable loadIcon = ToolIconLoader.getInstance().loadIcon(tool.toolId, tool.iconUrl);
                if (loadIcon != null) {
                    arrayList.add(loadIcon);
                }
            }
        }
        return arrayList;
    }

    static class SingletonHolder {
        private static final RecentNaviIconManager INSTANCE = new RecentNaviIconManager();

        static RecentNaviIconManager getInstance() {
            return INSTANCE;
        }
    }
}
