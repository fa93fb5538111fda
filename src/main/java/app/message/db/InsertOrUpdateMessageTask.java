/*
 * Background job that saves a batch of messages through the DAO's saveMessages, passing the
 * overwrite flag along. It then logs the batch size, the returned count and the elapsed time, and
 * posts that count via InsertMessageResultTask when a callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

import java.util.List;

public final class InsertOrUpdateMessageTask implements Runnable {
    public final List messages;
    public final boolean overwrite;
    public final MessageRepository.Callback callback;

    public InsertOrUpdateMessageTask(List messages, boolean overwrite, MessageRepository.Callback callback) {
        this.messages = messages;
        this.overwrite = overwrite;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        boolean replace = overwrite;
        List list = messages;
        int saved = messageDao.saveMessages(list, replace);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // messages must be non-null, since size() is read for the log; for example, a batch of 10
        // with a returned count of 7 logs (10, 7).
        FlutterLogger.log("insertOrUpdateMessage (" + list.size() + ", " + saved + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new InsertMessageResultTask(callback2, saved));
        }
    }
}
