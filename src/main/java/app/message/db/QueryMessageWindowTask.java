/*
 * Background job that asks the DAO for a window of messages around one message id in a session,
 * using the before and after counts. It logs the window's message count and the elapsed time, then
 * posts the MessageWindowData to the callback through GroupThreadPool.
 */
package app.message.db;

import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;
import com.elmeza.group.model.MessageWindowData;

public final class QueryMessageWindowTask implements Runnable {
    public final String msgId;
    public final String sessionId;
    public final int before;
    public final int after;
    public final MessageRepository.Callback callback;

    public QueryMessageWindowTask(String msgId, String sessionId, int before, int after, MessageRepository.Callback callback) {
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.before = before;
        this.after = after;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MessageDao messageDao = (MessageDao) DatabaseHolder.InstanceHolder.instance.openDatabase();
        int before = this.before;
        int after = this.after;
        MessageWindowData queryMessageWindow = messageDao.queryMessageWindow(msgId, sessionId, before, after);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        // The DAO must return a non-null window with a non-null message list, since its size is
        // read here even when no callback was given.
        FlutterLogger.log("queryMessageWindowByMsgId " + queryMessageWindow.getMessageList().size() + " duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        if (callback2 != null) {
            GroupThreadPool.post(0, () -> callback2.onResult(queryMessageWindow));
        }
    }
}
