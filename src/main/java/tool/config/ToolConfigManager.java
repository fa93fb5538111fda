/*
 * Looks up a tool's config entry by code in the list from RecentToolsConfig, through one manager
 * instance that is created lazily. findToolConfig matches case-insensitively and returns the first
 * match in list order. It returns null for an empty code, an empty list or no match.
 */
package tool.config;

import android.text.TextUtils;

import com.alrivik.feature.recent.cms.ToolConfigData;

import java.util.List;

import recent.config.RecentToolsConfig;
import weakref.CollectionUtils;

public class ToolConfigManager {

    private static class InstanceHolder {

        private static final ToolConfigManager instance = new ToolConfigManager();

        static ToolConfigManager getInstance() {
            return instance;
        }
    }

    public static ToolConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public ToolConfigData findToolConfig(String toolCode) {
        if (!TextUtils.isEmpty(toolCode)) {
            List<ToolConfigData> tools = RecentToolsConfig.getInstance().getTools();
            if (!CollectionUtils.isEmpty(tools)) {
                for (ToolConfigData tool : tools) {
                    // Example: the code "abc" matches the toolId "ABC"; an entry whose toolId is
                    // null never matches, because equalsIgnoreCase returns false for null.
                    if (toolCode.equalsIgnoreCase(tool.toolId)) {
                        return tool;
                    }
                }
            }
        }
        return null;
    }
}
