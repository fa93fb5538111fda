/*
 * Background job that deletes one message by id through the DAO and logs the id, the returned
 * count and the elapsed time. It posts that count via DeleteMessageResultTask on GroupThreadPool
 * when a callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

public final class DeleteMessageTask implements Runnable {
    public final String messageId;
    public final MessageRepository.Callback callback;

    public DeleteMessageTask(String messageId, MessageRepository.Callback callback) {
        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        String id = messageId;
        int deleted = messageDao.deleteMessageById(id);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("deleteMessage (" + id + ", " + deleted + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        // A null callback is allowed; the delete still runs and is logged.
        if (callback2 != null) {
            GroupThreadPool.post(0, new DeleteMessageResultTask(callback2, deleted));
        }
    }
}
