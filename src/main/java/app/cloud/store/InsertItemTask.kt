/*
 * Inserts one message row on the calling thread and, if a callback was given, posts the outcome
 * through ThreadManager.post(2, ...). CONFLICT_REPLACE means a row clashing on a unique column
 * such as message_id is replaced.
 */
package app.cloud.store

import android.database.sqlite.SQLiteDatabase
import app.messagecenter.MessageCenterItem
import com.ucweb.common.util.thread.ThreadManager

class InsertItemTask(
    val item: MessageCenterItem,
    val callback: MessageStore.ResultCallback<Boolean?>?,
) : Runnable {
    override fun run() {
        var ok = false
        val db: SQLiteDatabase? = DatabaseManager.getInstance().acquire()
        if (db != null) {
            try {
                db.insertWithOnConflict(
                    "message_center",
                    null,
                    item.toContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE,
                )
                // Reached only when the insert did not throw; a null database or an exception
                // leaves ok false.
                ok = true
            } catch (e: Exception) {
            } finally {
                // Runs only after a non-null acquire, keeping acquire and release paired.
                DatabaseManager.getInstance().release()
            }
        }
        val cb = callback
        if (cb != null) {
            ThreadManager.post(2, NotifyBooleanResultTask(cb, ok))
        }
    }
}
