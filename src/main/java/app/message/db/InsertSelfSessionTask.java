/*
 * Makes sure the default session row exists by calling ensureDefaultSession on the shared DAO. It
 * then posts the boolean outcome to the callback through BooleanCallbackTask.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPoolManager2;

public final class InsertSelfSessionTask implements Runnable {
    public final MessageRepository.Callback2 callback;

    public InsertSelfSessionTask(MessageRepository.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        boolean inserted = ((MessageDao) DatabaseHolder.InstanceHolder.instance.acquire()).ensureDefaultSession();
        // Release follows straight after the DAO call, so the reference count returns to its prior
        // value before logging and callback delivery.
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("insertOrIgnoreSelfSession duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        if (callback != null) {
            GroupThreadPoolManager2.post(0, new BooleanCallbackTask(callback, inserted));
        }
    }
}
