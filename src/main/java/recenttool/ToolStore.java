package recenttool;

import android.text.TextUtils;

import com.alrivik.feature.recent.cms.ToolConfigData;

import fx1.RecentDataObserver;
import hx1.RecentToolItem;
import recent.tools.RecentToolRecord;
import recent.tools.RecentToolsRecordDao;
import tool.config.ToolConfigManager;

/**
 * The recent tools as the recent page sees them: each use record of the tools database joined with
 * the tool's config (its icon). Calls read and write the database, so they run off the main
 * thread.
 */
public class ToolStore {

    private static final class Holder {
        private static final ToolStore INSTANCE = new ToolStore();
    }

    public static ToolStore getInstance() {
        return Holder.INSTANCE;
    }

    private ToolStore() {
    }

    /** The tool with this id, or null when it has no use record or no config. */
    public RecentToolItem findTool(String toolId) {
        if (TextUtils.isEmpty(toolId)) {
            return null;
        }
        return toItem(RecentToolsRecordDao.getInstance().findByToolId(toolId));
    }

    /** Saves the tool's use count, use time and pin state. */
    public void saveTool(RecentToolItem tool) {
        if (tool == null || TextUtils.isEmpty(tool.getToolId())) {
            return;
        }
        RecentToolsRecordDao dao = RecentToolsRecordDao.getInstance();
        RecentToolRecord record = dao.findByToolId(tool.getToolId());
        boolean added = record == null;
        if (record == null) {
            record = new RecentToolRecord();
            record.setToolId(tool.getToolId());
            record.setFirstUseTime(tool.getLastUseTime() > 0 ? tool.getLastUseTime() : System.currentTimeMillis());
        }
        record.setToolName(tool.getName());
        record.setToolUrl(tool.getJumpUrl());
        record.setUseCount(tool.getUseCount());
        record.setLastUseTime(tool.getLastUseTime());
        record.setPinned(tool.isPinned());
        record.setPinTime(tool.getPinTime());
        dao.saveRecord(record);
        RecentDataObserver.getInstance().notifyDataChanged(added);
    }

    /**
     * A tool used for the first time: it gets a record (first and last use now) when it has a
     * config, so it shows in the recent tools from now on.
     */
    public void fetchTool(String toolId) {
        if (TextUtils.isEmpty(toolId) || ToolConfigManager.getInstance().findToolConfig(toolId) == null) {
            return;
        }
        long now = System.currentTimeMillis();
        RecentToolRecord record = new RecentToolRecord();
        record.setToolId(toolId);
        record.setFirstUseTime(now);
        record.setLastUseTime(now);
        RecentToolsRecordDao.getInstance().saveRecord(record);
        RecentDataObserver.getInstance().notifyDataChanged(true);
    }

    /** Forgets every used tool. */
    public void clear() {
        RecentToolsRecordDao.getInstance().deleteAll();
        RecentDataObserver.getInstance().notifyDataChanged(true);
    }

    /** The item of a use record, or null when the record is null or its tool has no config. */
    static RecentToolItem toItem(RecentToolRecord record) {
        if (record == null) {
            return null;
        }
        ToolConfigData config = ToolConfigManager.getInstance().findToolConfig(record.getToolId());
        if (config == null) {
            return null;
        }
        RecentToolItem item = new RecentToolItem(record.getToolId(), record.getToolName(), config.iconUrl, record.getToolUrl());
        item.setUseCount(record.getUseCount());
        item.setLastUseTime(record.getLastUseTime());
        item.setPinned(record.isPinned());
        item.setPinTime(record.getPinTime());
        return item;
    }
}
