/*
 * Loads the current drive session's message_center rows whose status is not 1 and drops rows older
 * than their scene's retention period. The rest go to the callback on ThreadManager queue 2. Rows
 * arrive sorted by priority ascending and then newest created_at first, and the list keeps that
 * order. The database reference is released in a finally block whenever one was acquired. If the
 * database cannot be opened or the query throws, the callback still runs, with an empty or partial
 * list.
 */
package app.cloud.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.cloud.session.CloudDriveTaskCenter;
import app.cloud.store.MessageStore.ResultCallback;
import app.messagecenter.MessageCenterItem;
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public final class QueryUnconsumedTask2 implements Runnable {

    public final ResultCallback callback;

    public QueryUnconsumedTask2(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays empty when the database is unavailable, and is still delivered in that case.
        List result = new ArrayList();
        SQLiteDatabase safeDb = DatabaseManager.accessor.getInstance().acquire();
        if (safeDb != null) {
            try {
                // 获取当前时间戳，用于判断消息是否过期
                long currentTime = System.currentTimeMillis();

                // The session id is read from CloudDriveTaskCenter when run executes, not at
                // construction. A null columns argument selects every column.
                Cursor cursor = safeDb.query(
                        "message_center",
                        null,
                        "session_id = ? AND status != ?",
                        new String[]{
                                CloudDriveTaskCenter.INSTANCE.getDriveKey(),
                                "1"
                        },
                        null, null,
                        "priority ASC, created_at DESC"
                );

                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            MessageCenterItem item = MessageCenterItem.Factory.fromCursor(cursor);

                            // 根据场景的 retentionMs 检查消息是否过期
                            // retentionMs > 0 表示保留时长，超过后过期
                            int sceneCode = item.getSceneType();
                            SceneType sceneTypeEnum = null;
                            // Searches the SceneType entries in turn for the code stored on the
                            // row. An unknown code leaves sceneTypeEnum null, and the row is kept
                            // without an age check.
                            for (SceneType type : SceneType.getEntries()) {
                                if (type.getCode() == sceneCode) {
                                    sceneTypeEnum = type;
                                    break;
                                }
                            }

                            if (sceneTypeEnum != null) {
                                long retentionMs = sceneTypeEnum.getRetentionMs();
                                // A retention of zero or less turns off expiry for that scene.
                                if (retentionMs > 0) {
                                    // 有过期时间的消息，检查是否过期
                                    long messageAge = currentTime - item.getCreatedAt();
                                    // currentTime is taken once before the loop, so every row is
                                    // judged against the same instant. For example, with
                                    // retentionMs 86400000 and a row created 90000000 ms earlier,
                                    // the age exceeds the limit and the row is skipped. An age
                                    // exactly equal to the limit is kept.
                                    if (messageAge > retentionMs) {
                                        // 消息已过期，跳过
                                        continue;
                                    }
                                }
                            }

                            result.add(item);
                        }
                    } finally {
                        // The cursor is closed in its own finally, so a failure while reading rows
                        // still frees it.
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // Errors are logged and swallowed, and items collected before the failure are
                // still delivered.
                Log.e("MessageCenterDB", "queryUnconsumedFromDB failed", e);
            } finally {
                DatabaseManager.accessor.getInstance().release();
            }
        }
        ResultCallback callback = this.callback;
        // The list is handed to the callback on ThreadManager queue 2 whether the query succeeded,
        // failed or never ran.
        ThreadManager.post(2, () -> callback.onResult(result));
    }
}
