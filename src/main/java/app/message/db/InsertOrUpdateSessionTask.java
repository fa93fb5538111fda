/*
 * Background job that saves a list of sessions through the DAO and logs the list size, the
 * returned count and the elapsed time. It posts that count via InsertSessionResultTask when a
 * callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

import java.util.List;

public final class InsertOrUpdateSessionTask implements Runnable {
    public final List sessions;
    public final MessageRepository.Callback callback;

    public InsertOrUpdateSessionTask(List sessions, MessageRepository.Callback callback) {
        this.sessions = sessions;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        List list = sessions;
        int saved = messageDao.saveSessions(list);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // sessions must be non-null because its size is logged after the save.
        FlutterLogger.log("insertOrUpdateSession (" + list.size() + ", " + saved + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new InsertSessionResultTask(callback2, saved));
        }
    }
}
