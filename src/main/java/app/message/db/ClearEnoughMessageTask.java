/*
 * Background job that asks the message DAO to trim stored messages per session to the given limit,
 * between opening and closing the shared database. It only logs the elapsed time and reports no
 * result.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;

public final class ClearEnoughMessageTask implements Runnable {
    public final int limit;

    public ClearEnoughMessageTask(int limit) {
        this.limit = limit;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        messageDao.trimMessagesPerSession(limit);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        FlutterLogger.log("clearEnoughMessage duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
    }
}
