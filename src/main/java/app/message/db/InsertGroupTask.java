/*
 * Saves one GroupData through the shared MessageDao on the task's thread. It logs the group, the
 * int result and the duration, then posts that result to the callback wrapped in an IntResultTask.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPoolManager2;
import com.elmeza.group.model.GroupData;

public final class InsertGroupTask implements Runnable {
    public final GroupData group;
    public final MessageRepository.Callback2 callback;

    public InsertGroupTask(GroupData group, MessageRepository.Callback2 callback2) {
        this.group = group;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        GroupData group = this.group;
        int saveGroup = messageDao.saveGroup(group);
        // Release is done before logging, so the reference count is back to its earlier value
        // while the log line is built.
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("insertGroup (" + group.toString() + ", " + saveGroup + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        // Without a callback the result is only logged.
        if (callback != null) {
            GroupThreadPoolManager2.post(0, new IntResultTask(callback, saveGroup));
        }
    }
}
