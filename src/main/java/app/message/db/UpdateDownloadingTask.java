/*
 * Background job that passes the stored map to the DAO's updateConsumeStatusByMsgIds and logs the
 * returned count and the elapsed time. It posts that count via UpdateDownloadingResultTask when a
 * callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

import java.util.Map;

public final class UpdateDownloadingTask implements Runnable {
    public final Map statusMap;
    public final MessageRepository.Callback callback;

    public UpdateDownloadingTask(Map statusMap, MessageRepository.Callback callback) {
        this.statusMap = statusMap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        // The raw Map is passed to the DAO unchanged; the local name aside, the value is simply
        // the count the DAO returns.
        int inserted = messageDao.updateConsumeStatusByMsgIds(statusMap);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("updateDownloading (" + inserted + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new UpdateDownloadingResultTask(callback2, inserted));
        }
    }
}
