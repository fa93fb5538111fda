/*
 * Saves a batch of messages through the shared MessageDao on whatever thread runs this task. It
 * then logs the input size, the saved count and the elapsed time, and posts the saved count to the
 * callback through GroupThreadPoolManager2.post. The append flag goes straight to saveMessages.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPoolManager2;

import java.util.List;

public final class HandleRmbMessageTask implements Runnable {
    public final List messages;
    public final boolean append;
    public final MessageRepository.Callback2 callback;

    public HandleRmbMessageTask(List list, boolean append, MessageRepository.Callback2 callback2) {
        this.messages = list;
        this.append = append;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        long start = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.acquire();
        boolean append = this.append;
        List messageList = this.messages;
        int saveMessages = messageDao.saveMessages(messageList, append);
        // Release comes right after the save, so the database can close before logging and
        // callback delivery if no other caller holds it.
        DatabaseHolder.InstanceHolder.instance.release();
        FlutterLogger.log("handleRmbMessage (" + messageList.size() + ", " + saveMessages + ") duration " + (SystemClock.elapsedRealtime() - start) + "ms.");
        // A null callback only skips delivery; the save has already happened.
        if (callback != null) {
            GroupThreadPoolManager2.post(0, new IntResultDispatchD(callback, saveMessages));
        }
    }
}
