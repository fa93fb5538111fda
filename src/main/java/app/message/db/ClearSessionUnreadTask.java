/*
 * Background job that clears the unread count of one session through the DAO and logs the elapsed
 * time. If a callback was given, it posts the DAO's returned count to it via ClearUnreadResultTask
 * on GroupThreadPool.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

public final class ClearSessionUnreadTask implements Runnable {
    public final String sessionId;
    public final MessageRepository.Callback callback;

    public ClearSessionUnreadTask(String sessionId, MessageRepository.Callback callback) {
        this.sessionId = sessionId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        String id = sessionId;
        int cleared = messageDao.clearSessionUnreadCount(id);
        // The database is closed before logging and posting, so the posted callback never runs
        // while this task still holds it open.
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("clearSessionUnreadCount duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new ClearUnreadResultTask(callback2, cleared));
        }
    }
}
