/*
 * Runnable that calls MessageRepository.updateMessageConsumeStatusByRecordId with the stored
 * query, type and extra on the running thread. If a callback was given, it then posts the returned
 * int to it through ConsumeStatusResultTask. It opens no database itself and logs nothing.
 */
package app.message.db;

import com.elmeza.group.GroupThreadPool;

public final class ComputeCountTask implements Runnable {
    public final String query;
    public final int type;
    public final String extra;
    public final MessageRepository.Callback callback;

    public ComputeCountTask(String query, int type, String extra, MessageRepository.Callback callback) {
        this.query = query;
        this.type = type;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String query = this.query;
        int type = this.type;
        String extra = this.extra;
        MessageRepository.Callback callback2 = callback;
        int updated = MessageRepository.updateMessageConsumeStatusByRecordId(query, type, extra);
        if (callback2 != null) {
            GroupThreadPool.post(0, new ConsumeStatusResultTask(callback2, updated));
        }
    }
}
