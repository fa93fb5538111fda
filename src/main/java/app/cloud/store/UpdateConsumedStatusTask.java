/*
 * Writes a new status to the message_center row with the given message id and stamps consumed_at
 * with the current time when the status is 1. It then reports the outcome to an optional callback
 * on ThreadManager queue 2.
 */
package app.cloud.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.cloud.store.MessageStore.ResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

public final class UpdateConsumedStatusTask implements Runnable {

    public final String messageId;
    public final ResultCallback callback;
    public final int status;

    public UpdateConsumedStatusTask(String messageId, ResultCallback callback, int status) {
        this.messageId = messageId;
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        String messageId = this.messageId;
        int status = this.status;
        // A null database means acquire failed and left no reference, so the early return skips
        // release.
        SQLiteDatabase safeDb = DatabaseManager.accessor.getInstance().acquire();
        ResultCallback callback = this.callback;
        if (safeDb == null) {
            if (callback != null) {
                ThreadManager.post(2, new ReportNoDbConsumeTask(callback));
            }
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("status", status);
            // Other statuses leave consumed_at untouched. For example, status 2 writes only the
            // status column.
            if (status == 1) {
                values.put("consumed_at", System.currentTimeMillis());
            }
            // Matching zero rows still reports success, because the affected-row count is not
            // examined.
            safeDb.update(
                    "message_center", values,
                    "message_id = ?",
                    new String[]{messageId}
            );

            if (callback != null) {
                ThreadManager.post(2, new ReportConsumeSucceededTask(callback));
            }
        } catch (Exception e) {
            if (callback != null) {
                ThreadManager.post(2, new ReportConsumeFailedTask(callback));
            }
        } finally {
            // Runs after both the success and the exception path, pairing the earlier acquire.
            DatabaseManager.accessor.getInstance().release();
        }
    }
}
