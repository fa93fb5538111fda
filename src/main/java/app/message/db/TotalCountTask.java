/*
 * Counts the rows in the message, group, session and user tables under a single DAO acquisition.
 * It posts the counts to the callback as a map of strings keyed messageCount, groupCount,
 * sessionCount and userCount.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPoolManager2;

import java.util.HashMap;
import java.util.Map;

public final class TotalCountTask implements Runnable {
    public final MessageRepository.Callback2 callback;

    public TotalCountTask(MessageRepository.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        long messageCount = messageDao.countMessages();
        long groupCount = messageDao.countGroups();
        long sessionCount = messageDao.countSessions();
        long userCount = messageDao.countUsers();
        // Each count becomes a string, so 42 is stored as "42" and every map value has the same
        // type.
        Map<String, String> map = new HashMap();
        map.put("messageCount", String.valueOf(messageCount));
        map.put("groupCount", String.valueOf(groupCount));
        map.put("sessionCount", String.valueOf(sessionCount));
        map.put("userCount", String.valueOf(userCount));
        // Release comes only after all four counts, so one open database serves every query.
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("getTotalCount duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        if (callback != null) {
            // The map is built before release and captured by the lambda; with a null callback the
            // counts are only timed in the log.
            GroupThreadPoolManager2.post(0, () -> {
                callback.onResult(map);
            });
        }
    }
}
