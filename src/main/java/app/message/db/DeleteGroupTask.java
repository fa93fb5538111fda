/*
 * Background job that deletes the stored data of one session, keyed by the group id, through the
 * DAO's deleteSessionData. It logs the id, the returned count and the elapsed time, then posts
 * that count via DeleteGroupResultTask when a callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

public final class DeleteGroupTask implements Runnable {
    public final String groupId;
    public final MessageRepository.Callback callback;

    public DeleteGroupTask(String groupId, MessageRepository.Callback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        String id = groupId;
        int deleted = messageDao.deleteSessionData(id);
        // Released before logging and posting, once the delete has returned.
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("deleteGroup (" + id + ", " + deleted + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new DeleteGroupResultTask(callback2, deleted));
        }
    }
}
