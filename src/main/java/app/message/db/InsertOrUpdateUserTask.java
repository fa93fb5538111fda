/*
 * Background job that saves a list of users through the DAO's saveUsers and logs the list size,
 * the returned count and the elapsed time. It posts that count via InsertUserResultTask when a
 * callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

import java.util.List;

public final class InsertOrUpdateUserTask implements Runnable {
    public final List users;
    public final MessageRepository.Callback callback;

    public InsertOrUpdateUserTask(List users, MessageRepository.Callback callback) {
        this.users = users;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        List list = users;
        int saved = messageDao.saveUsers(list);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // users must be non-null: size() is read here, after the save has already run.
        FlutterLogger.log("insertOrUpdateUser (" + list.size() + ", " + saved + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new InsertUserResultTask(callback2, saved));
        }
    }
}
