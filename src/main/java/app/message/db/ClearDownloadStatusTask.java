/*
 * Background job that resets the download status of every message row tied to one record id. It
 * logs the elapsed time and, when a callback was given, posts the updated-row count back through
 * GroupThreadPool.
 */
package app.message.db;

import android.content.ContentValues;
import android.os.SystemClock;

import com.elmeza.group.FlutterLogger;
import com.elmeza.group.GroupThreadPool;

public final class ClearDownloadStatusTask implements Runnable {
    public final String recordId;
    public final MessageRepository.Callback callback;

    public ClearDownloadStatusTask(String recordId, MessageRepository.Callback callback) {
        this.recordId = recordId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        DatabaseApi databaseApi = DatabaseHolder.InstanceHolder.instance.openDatabase();
        MessageDao messageDao = (MessageDao) databaseApi;
        ContentValues contentValues = new ContentValues();
        // Consume status goes back to "0" and both the description and the record id are blanked,
        // so the same rows will not match this record id again.
        contentValues.put("m_consume_status", String.valueOf(0));
        contentValues.put("m_consume_desc", "");
        contentValues.put("m_record_id", "");
        String[] args = new String[1];
        String recordId = args[0] = this.recordId;
        int updated = messageDao.updateMessages("m_record_id = ?", args, contentValues);
        DatabaseHolder.InstanceHolder.instance.closeDatabase();
        MessageRepository.Callback callback2 = callback;
        FlutterLogger.log("clearDownloadStatus (" + recordId + ", " + updated + ") duration " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms.");
        // With no callback, the count is only logged.
        if (callback2 != null) {
            GroupThreadPool.post(0, new ClearDownloadResultTask(callback2, updated));
        }
    }
}
