/*
 * Static entry points for recent tools: reads go straight to the shared RecentToolsRecordDao,
 * while saves are posted to ThreadManager. Both methods log and swallow any Throwable raised while
 * reaching the DAO.
 */
package app.sniffer.tools;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.mainmenu.MainMenuItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class RecentToolsManager {
    /**
     * 获取所有最近使用功能
     */
    public static List<MainMenuItem> getAllRecentTools() {
        try {
            // The flag is true when search pre-connect is not ready; getAllRecords decides what
            // the flag filters.
            boolean hideVoice = !EvoVoiceSearchConfigHelper.INSTANCE.isSearchPreConnectReady();
            // 获取数据
            RecentToolsRecordDao dao = RecentToolsRecordDao.InstanceHolder.getInstance();
            if (dao != null) {
                return dao.getAllRecords(hideVoice);
            }
        } catch (Throwable throwable) {
            ULog.i("SnifferRecentToolsManager", "getAllRecentUseTools failed", throwable);
        }

        // Reached when the DAO is null or something throws; getAllRecords itself also returns null
        // for an empty table.
        return null;
    }

    /**
     * 保存功能工具使用记录
     *
     * @param aToolId 功能id
     */
    public static void saveUseTool(int aToolId) {
        try {
            RecentToolsRecordDao dao = RecentToolsRecordDao.InstanceHolder.getInstance();
            if (dao != null) {
                // 交给 ThreadManager 执行保存
                ThreadManager.post(0, () -> RecentToolsRecordDao.saveRecord(dao, aToolId));
            }
        } catch (Throwable throwable) {
            ULog.i("SnifferRecentToolsManager", "saveUseTool failed", throwable);
        }
    }


}
