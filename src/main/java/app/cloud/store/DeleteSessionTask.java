/*
 * Deletes every message_center row that matches a session id and scene type. It then reports the
 * outcome to an optional callback by posting a result task to ThreadManager queue 2.
 */
package app.cloud.store;

import android.database.sqlite.SQLiteDatabase;

import app.cloud.store.MessageStore.ResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

public final class DeleteSessionTask implements Runnable {

    public final String driveKey;
    public final int sceneType;
    public final ResultCallback callback;

    public DeleteSessionTask(String driveKey, int sceneType, ResultCallback callback) {
        this.driveKey = driveKey;
        this.sceneType = sceneType;
        this.callback = callback;
    }

    @Override
    public void run() {
        String driveKey = this.driveKey;
        int sceneType = this.sceneType;
        // A null return means acquire failed and left no reference, so the early return below owes
        // no release.
        SQLiteDatabase safeDb = DatabaseManager.accessor.getInstance().acquire();
        ResultCallback callback = this.callback;
        if (safeDb == null) {
            if (callback != null) {
                ThreadManager.post(2, new ReportNoDbDeleteTask(callback));
            }
            return;
        }
        // The finally block releases the reference on both the success and the failure path,
        // keeping acquire and release balanced.
        try {
            // The scene type is bound as text, so 3 becomes "3". A delete that matches zero rows
            // still counts as success.
            safeDb.delete(
                    "message_center",
                    "session_id = ? AND scene_type = ?",
                    new String[]{driveKey, String.valueOf(sceneType)}
            );
            if (callback != null) {
                ThreadManager.post(2, new ReportDeleteSucceededTask(callback));
            }
        } catch (Exception e) {
            // Any exception thrown by the delete is reported as false rather than propagated.
            if (callback != null) {
                ThreadManager.post(2, new ReportDeleteFailedTask(callback));
            }
        } finally {
            DatabaseManager.accessor.getInstance().release();
        }
    }
}
