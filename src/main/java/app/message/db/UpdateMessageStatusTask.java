/*
 * Background job that applies one UpdateMessage through the DAO's updateMessageStatus and logs the
 * message, the returned count and the elapsed time. It posts that count via
 * UpdateMessageStatusResultTask on GroupThreadPool when a callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;
import com.elmeza.group.model.message.UpdateMessage;

public final class UpdateMessageStatusTask implements Runnable {
    public final UpdateMessage message;
    public final MessageRepository.Callback callback;

    public UpdateMessageStatusTask(UpdateMessage message, MessageRepository.Callback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        UpdateMessage updateMessage = message;
        int updated = messageDao.updateMessageStatus(updateMessage);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // message must be non-null: toString is called for the log after the update has already
        // been written.
        FlutterLogger.log("updateMessageStatus (" + updateMessage.toString() + ", " + updated + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new UpdateMessageStatusResultTask(callback2, updated));
        }
    }
}
