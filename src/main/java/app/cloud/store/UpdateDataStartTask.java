/*
 * Sets data_start_at to the current time on every message_center row of a session and scene type.
 * It then posts success or failure to an optional callback on ThreadManager queue 2 and releases
 * the database reference in a finally block.
 */
package app.cloud.store;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.cloud.store.MessageStore.ResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

public final class UpdateDataStartTask implements Runnable {

    public final String sessionId;
    public final int sceneType;
    public final ResultCallback callback;

    public UpdateDataStartTask(String sessionId, int sceneType, ResultCallback callback) {
        this.sessionId = sessionId;
        this.sceneType = sceneType;
        this.callback = callback;
    }

    @Override
    public void run() {
        String sessionId = this.sessionId;
        int sceneType = this.sceneType;
        // A null database means acquire failed and left no reference, so the early return below
        // does not call release.
        SQLiteDatabase safeDb = DatabaseManager.accessor.getInstance().acquire();
        ResultCallback callback = this.callback;
        if (safeDb == null) {
            if (callback != null) {
                ThreadManager.post(2, new ReportNoDbUpdateTask(callback));
            }
            return;
        }
        try {
            ContentValues values = new ContentValues();
            // The timestamp is taken once before the update, so all matching rows get the same
            // value.
            values.put("data_start_at", System.currentTimeMillis());
            // The scene type is bound as its decimal string. Matching zero rows is still reported
            // as success.
            safeDb.update(
                    "message_center", values,
                    "session_id = ? AND scene_type = ?",
                    new String[]{sessionId, String.valueOf(sceneType)}
            );
            if (callback != null) {
                ThreadManager.post(2, new ReportUpdateSucceededTask(callback));
            }
        } catch (Exception e) {
            if (callback != null) {
                ThreadManager.post(2, new ReportUpdateFailedTask(callback));
            }
        } finally {
            DatabaseManager.accessor.getInstance().release();
        }
    }
}
