/*
 * Background job that calls the DAO's markSendingMessagesFailed and logs the returned count and
 * the elapsed time. It posts that count via ResetMessageStatusResultTask on GroupThreadPool when a
 * callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

public final class ResetMessageStatusTask implements Runnable {
    public final MessageRepository.Callback callback;

    public ResetMessageStatusTask(MessageRepository.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        int failed = messageDao.markSendingMessagesFailed();
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("resetMessageStatus (" + failed + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        // Without a callback, the update still runs and is only logged.
        if (callback2 != null) {
            GroupThreadPool.post(0, new ResetMessageStatusResultTask(callback2, failed));
        }
    }
}
