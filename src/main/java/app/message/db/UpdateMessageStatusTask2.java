/*
 * Runs MessageRepository.updateMessageStatusByRecordId on the task's thread and posts the
 * changed-row count to the callback, wrapped in a ReplyResultTask. The repository method does its
 * own acquire and release, so this task never touches DatabaseHolder.
 */
package app.message.db;

import com.elmeza.group.GroupThreadPoolManager2;

public final class UpdateMessageStatusTask2 implements Runnable {
    public final String recordId;
    public final int statusCode;
    public final String statusMessage;
    public final MessageRepository.Callback2 callback;

    public UpdateMessageStatusTask2(String recordId, int statusCode, String statusMessage, MessageRepository.Callback2 callback2) {
        this.recordId = recordId;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        String recordId = this.recordId;
        int statusCode = this.statusCode;
        String statusMessage = this.statusMessage;
        int updateMessageStatusByRecordId = MessageRepository.updateMessageStatusByRecordId(recordId, statusCode, statusMessage);
        // With no callback the update still runs and its count is discarded.
        if (callback != null) {
            GroupThreadPoolManager2.post(0, new ReplyResultTask(callback, updateMessageStatusByRecordId));
        }
    }
}
