/*
 * Background job that writes a group and its member list through the DAO's updateGroupFields. It
 * logs the group, the returned count and the elapsed time, and posts that count via
 * InsertGroupResultTask when a callback was given.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;
import com.elmeza.group.model.GroupData;

import java.util.List;

public final class InsertOrUpdateGroupTask implements Runnable {
    public final List members;
    public final GroupData group;
    public final MessageRepository.Callback callback;

    public InsertOrUpdateGroupTask(List members, GroupData group, MessageRepository.Callback callback) {
        this.members = members;
        this.group = group;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        List list = members;
        GroupData groupData = group;
        int updated = messageDao.updateGroupFields(list, groupData);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // group must be non-null, because its toString is called here for the log after the write
        // has already happened.
        FlutterLogger.log("insertOrUpdateGroup (" + groupData.toString() + ", " + updated + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, new InsertGroupResultTask(callback2, updated));
        }
    }
}
