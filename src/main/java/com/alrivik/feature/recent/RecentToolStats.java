/*
 * Records that a tool was used, but only when the recent navigation setting is on and the tool has
 * a config. The use count update is queued on the work thread, a statistic is reported, and the
 * tool's icon is preloaded.
 */
package com.alrivik.feature.recent;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.recent.cms.ToolConfigData;
import com.ucweb.common.util.thread.ThreadManager;

import recentstat.RecentStatHelper;

import recenttool.ToolIconLoader;

import tool.config.ToolConfigManager;

import fv2.PreferenceStore;

public class RecentToolStats {
    public static void recordToolUse(String toolId) {
        if (PreferenceStore.getInstance().getBoolean("setting_recent_navi_setting", false)) {
            ULog.i("RecentToolStats", "useTool -> toolId=" + toolId);
            ToolConfigData toolConfig = ToolConfigManager.getInstance().findToolConfig(toolId);
            if (toolConfig != null) {
                // An empty id skips the count and the statistic but still preloads the icon.
                if (!TextUtils.isEmpty(toolId)) {
                    ThreadManager.post(ThreadManager.THREAD_WORK, new UpdateToolUsageTask(toolId));
                    RecentStatHelper.reportToolUse(toolId);
                }
                ToolIconLoader.getInstance().preloadIcon(toolId, toolConfig.iconUrl);
            }
        }
    }
}
