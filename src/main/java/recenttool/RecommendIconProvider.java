package recenttool;

import android.graphics.drawable.Drawable;

import com.alrivik.feature.recent.cms.ToolConfigData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import hx1.RecentToolItem;
import recent.config.RecentToolsConfig;
import recent.tools.RecentToolRecord;
import recent.tools.RecentToolsRecordDao;

/**
 * The tools the recent page offers: the used tools (pinned ones first, then the most recently
 * used) and the icons of the configured tools for the "more tools" strip.
 */
public final class RecommendIconProvider {

    private RecommendIconProvider() {
    }

    /** The used tools that still have a config, sorted by {@link ToolSortComparator}. */
    public static List<RecentToolItem> getRecommendTools() {
        List<RecentToolItem> tools = new ArrayList<>();
        List<RecentToolRecord> records = RecentToolsRecordDao.getInstance().getAll();
        if (records != null) {
            for (RecentToolRecord record : records) {
                RecentToolItem item = ToolStore.toItem(record);
                if (item != null) {
                    tools.add(item);
                }
            }
        }
        Collections.sort(tools, new ToolSortComparator());
        return tools;
    }

    /** The saved icons of the configured tools, in config order; tools whose icon is not saved yet are skipped. */
    public static List<Drawable> getRecommendIcons() {
        List<Drawable> icons = new ArrayList<>();
        List<ToolConfigData> configs = RecentToolsConfig.getInstance().getTools();
        if (configs == null) {
            return icons;
        }
        ToolIconLoader loader = ToolIconLoader.getInstance();
        for (ToolConfigData config : configs) {
            Drawable icon = loader.loadIcon(config.toolId, config.iconUrl);
            if (icon != null) {
                icons.add(icon);
            } else {
                loader.preloadIcon(config.toolId, config.iconUrl);
            }
        }
        return icons;
    }

    /** Pinned tools first (the latest pinned first), then the others by last use, the latest first. */
    public static class ToolSortComparator implements Comparator<RecentToolItem> {
        @Override
        public int compare(RecentToolItem a, RecentToolItem b) {
            if (a.isPinned() != b.isPinned()) {
                return a.isPinned() ? -1 : 1;
            }
            if (a.isPinned() && a.getPinTime() != b.getPinTime()) {
                return Long.compare(b.getPinTime(), a.getPinTime());
            }
            return Long.compare(b.getLastUseTime(), a.getLastUseTime());
        }
    }
}
