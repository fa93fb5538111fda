/*
 * Background job that loads the session list from the DAO's querySessionList and logs the count
 * and the elapsed time. It passes the list straight to the callback on the current thread, without
 * posting.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;

import java.util.ArrayList;
import java.util.List;

public final class QuerySessionListTask implements Runnable {
    public final MessageRepository.Callback callback;

    public QuerySessionListTask(MessageRepository.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        List sessionList = messageDao.querySessionList();
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // The DAO must return an ArrayList; any other list type throws here.
        FlutterLogger.log("querySessionList " + ((ArrayList) sessionList).size() + " duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            callback2.onResult(sessionList);
        }
    }
}
