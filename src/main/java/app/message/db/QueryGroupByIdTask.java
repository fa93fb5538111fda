/*
 * Background job that reads one group by id through the DAO and logs the id and the elapsed time.
 * If a callback was given, it posts a lambda that hands the DAO's GroupData result to it on
 * GroupThreadPool.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;
import com.elmeza.group.model.GroupData;

public final class QueryGroupByIdTask implements Runnable {
    public final String groupId;
    public final MessageRepository.Callback callback;

    public QueryGroupByIdTask(String groupId, MessageRepository.Callback callback) {
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        String id = groupId;
        GroupData queryGroup = messageDao.queryGroup(id);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("queryGroupById " + id + " duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            // The result is posted rather than called directly, unlike the list queries in this
            // package.
            GroupThreadPool.post(0, () -> callback2.onResult(queryGroup));
        }
    }
}
