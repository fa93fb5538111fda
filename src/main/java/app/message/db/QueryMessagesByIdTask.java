/*
 * Loads the messages for a list of message ids through the shared DAO and hands the list to the
 * callback. Unlike the other tasks here, it calls the callback directly on the thread running the
 * task instead of posting it.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;

import java.util.ArrayList;
import java.util.List;

public final class QueryMessagesByIdTask implements Runnable {
    public final List messageIds;
    public final MessageRepository.Callback2 callback;

    public QueryMessagesByIdTask(List messageIds, MessageRepository.Callback2 callback) {
        this.messageIds = messageIds;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        List list = ((MessageDao) DatabaseHolder.InstanceHolder.instance.acquire()).queryMessagesByIds(messageIds);
        // The holder is released before the callback runs, so callback code that opens the
        // database starts its own acquisition.
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("queryMessageListByMsgId " + ((ArrayList) list).size() + " duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        if (callback != null) {
            callback.onResult(list);
        }
    }
}
