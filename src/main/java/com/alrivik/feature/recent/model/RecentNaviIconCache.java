package com.alrivik.feature.recent.model;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The stored snapshot of the recommended tools whose icons the navigation's recent entry draws:
 * the tools in order, each with its id and icon url. Kept as JSON.
 */
public class RecentNaviIconCache {

    public List<Tool> toolList;

    /** One tool of the snapshot. */
    public static class Tool {
        public String toolId;
        public String iconUrl;

        @NonNull
        @Override
        public String toString() {
            return "Tool{toolId=" + toolId + ", iconUrl=" + iconUrl + "}";
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "RecentNaviIconCache{toolList=" + toolList + "}";
    }
}
