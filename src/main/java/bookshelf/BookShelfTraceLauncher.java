/*
 * Takes a bookshelf snapshot unless the user id and shelf size still match the last one. Otherwise
 * it logs the stored first-entry time and the cloud-sync flag, then posts a UI-thread task that
 * waits for the queue to go idle.
 */
package bookshelf;

import com.norveza.platform.framework.util.Logger;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;
import quark.novel.util.NovelLogger;

public class BookShelfTraceLauncher {
    public static void start() {
        if (BookShelfTracer.isSnapshotUpToDate()) {
            Logger.debug("BookShelfTracer", "takeSnapshot, skip", true);
            return;
        }
        Logger.debug("BookShelfTracer", "takeSnapshot", true);
        // 记录书架首次打开时间
        long firstEnterBookShelfTime = KeyValueStore.getLong("firstEnterBookShelfTime", 0L);
        NovelLogger.log("BookShelfTracer", "firstEnterBookShelfTime: " + firstEnterBookShelfTime);
        boolean cloudSyncEnabled = NovelSDKEngine.getInstance().getEventService().isCloudSyncEnabled();
        NovelLogger.log("BookShelfTracer", "isCloudSyncEnabled: " + cloudSyncEnabled);
        ThreadManager.post(ThreadManager.THREAD_UI, new IdleSnapshotTask());
    }
}
