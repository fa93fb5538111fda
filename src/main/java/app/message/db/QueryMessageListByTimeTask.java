/*
 * Background job that reads up to limit messages of one session between startTime and endTime
 * through the DAO. It logs how many came back and the elapsed time, then hands the list to the
 * callback. Unlike most tasks here, the callback is called directly on the thread running this
 * task, not posted through GroupThreadPool.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;

import java.util.ArrayList;
import java.util.List;

public final class QueryMessageListByTimeTask implements Runnable {
    public final int limit;
    public final String sessionId;
    public final long startTime;
    public final long endTime;
    public final MessageRepository.Callback callback;

    public QueryMessageListByTimeTask(int limit, String sessionId, long startTime, long endTime, MessageRepository.Callback callback) {
        this.limit = limit;
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        DatabaseApi databaseApi = DatabaseHolder.InstanceHolder.instance.openDatabase();
        int count = limit;
        // The count alone: the DAO binds it to LIMIT ?
        String range = String.valueOf(count);
        MessageDao messageDao = (MessageDao) databaseApi;
        String id = sessionId;
        long start = startTime;
        long end = endTime;
        List messagesInTimeRange = messageDao.queryMessagesInTimeRange(id, start, end, range);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // The DAO's result must be an ArrayList, or this cast throws ClassCastException before the
        // callback is reached.
        FlutterLogger.log("queryMessageListByTime " + ((ArrayList) messagesInTimeRange).size() + " duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            callback2.onResult(messagesInTimeRange);
        }
    }
}
