/*
 * Makes one message the status-2 message of its session inside a single transaction. Other
 * status-2 rows in that session are first reset to 0, and then the target row is set to 2. The
 * optional callback hears the outcome on ThreadManager queue 2, and the database reference is
 * released at the end on every path past acquire.
 */
package app.cloud.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.cloud.store.MessageStore.ResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;

public final class UpdateMessageStatusTask implements Runnable {

    public final String sessionId;
    public final String messageId;
    public final ResultCallback callback;

    public UpdateMessageStatusTask(String sessionId, String messageId, ResultCallback callback) {
        this.sessionId = sessionId;
        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    public void run() {
        String sessionId = this.sessionId;
        String messageId = this.messageId;
        SQLiteDatabase safeDb = DatabaseManager.accessor.getInstance().acquire();
        ResultCallback callback = this.callback;
        if (safeDb == null) {
            if (callback != null) {
                ThreadManager.post(2, new ReportNoDbMarkTask(callback));
            }
            return;
        }
        try {
            // Both updates share this transaction, so an exception in either one leaves neither
            // applied.
            safeDb.beginTransaction();

            // 将同会话下其他 status 为 2 的消息重置为 0
            ContentValues reset = new ContentValues();
            reset.put("status", 0);
            Unit unit = Unit.INSTANCE;
            // Excluding messageId keeps the target out of the reset. For example, with rows A and
            // B both at status 2 and target B, only A becomes 0.
            String[] resetWhereArgs = {sessionId, "2", messageId};
            safeDb.update(
                    "message_center", reset,
                    "session_id = ? AND status = ? AND message_id != ?",
                    resetWhereArgs
            );

            // 将指定消息的 status 置为 2
            ContentValues displayed = new ContentValues();
            displayed.put("status", 2);
            // The target is matched by message id alone, without the session id.
            safeDb.update(
                    "message_center", displayed,
                    "message_id = ?",
                    new String[]{messageId}
            );

            // Without this call, endTransaction in the finally block rolls both updates back,
            // which is what happens when an update throws.
            safeDb.setTransactionSuccessful();

            if (callback != null) {
                ThreadManager.post(2, new ReportTransactionSucceededTask(callback));
            }
        } catch (Exception e) {
            if (callback != null) {
                ThreadManager.post(2, new ReportTransactionFailedTask(callback));
            }
        } finally {
            try {
                // Runs on every path after acquire, and its own exceptions are swallowed so that
                // release still follows.
                safeDb.endTransaction();
            } catch (Exception e) {
                // ignore
            }
            DatabaseManager.accessor.getInstance().release();
        }
    }
}
