/*
 * Background job that hands the stored map to the DAO's updateMessageStatusByLocalId and logs the
 * returned count and the elapsed time. It posts that count via SendFailResultTask on
 * GroupThreadPool when a callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

import java.util.Map;

public final class UpdateSendFailStatusTask implements Runnable {
    public final Map statusMap;
    public final MessageRepository.Callback callback;

    public UpdateSendFailStatusTask(Map statusMap, MessageRepository.Callback callback) {
        this.statusMap = statusMap;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        int updated = messageDao.updateMessageStatusByLocalId(statusMap);
        // Closed before the callback is posted, so the result handler never runs while this task
        // still holds the database.
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("updateMessageSendFailStatus (" + updated + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new SendFailResultTask(callback2, updated));
        }
    }
}
