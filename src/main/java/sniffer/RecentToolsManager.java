/*
 * Static front for the recent-tools store. saveUseTool queues the write on the background thread
 * and returns at once, while getAllRecentTools queries on the calling thread. Both catch any
 * Throwable and log it, so callers see no exception from them.
 */
package sniffer;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.mainmenu.MainMenuItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public class RecentToolsManager {

    public static void saveUseTool(final int toolId) {
        try {
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    RecentToolsDao.saveRecord(toolId);
                }
            });
        } catch (Throwable e) {
            ULog.i("SnifferRecentToolsManager", "saveUseTool failed", e);
        }
    }

    public static List<MainMenuItem> getAllRecentTools() {
        try {
            // includeAll is the inverse of the config flag, so tool id 57 is filtered out of the
            // list whenever that flag is on.
            boolean includeAll = !EvoVoiceSearchConfigHelper.INSTANCE.isCmsUnetEnabled();
            return RecentToolsDao.getInstance().getAllRecords(includeAll);
        } catch (Throwable e) {
            ULog.i("SnifferRecentToolsManager", "getAllRecentUseTools failed", e);
            return null;
        }
    }
}
