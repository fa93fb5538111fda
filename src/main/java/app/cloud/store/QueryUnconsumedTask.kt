/*
 * Builds the list of unconsumed messages for the current drive session. It first runs every
 * producer's createMessage concurrently under one shared 3-second budget and has each returned
 * item saved. It then reads stored rows whose status is not 1, leaving out scenes whose producer
 * finished and dropping rows past their scene's retention. Fresh and stored items are sorted
 * together and handed to the callback through ThreadManager.post(2, ...).
 */
package app.cloud.store

import android.database.sqlite.SQLiteDatabase
import app.clouddrive.urls.MessageScene
import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class QueryUnconsumedTask(
    private val callback: MessageStore.ResultCallback<MutableList<MessageCenterItem>?>,
) : Runnable {
    override fun run() {
        // Phase 1a: fetch messages from all producers concurrently (3s shared timeout)
        val producers: List<MessageScene> = CloudDriveTaskCenter.getTasks()
        val tasks: List<Pair<MessageScene, Callable<MessageCenterItem?>>> = producers.map { p -> p to Callable { p.createMessage() } }

        val fetchResults = mutableListOf<FetchResult>()
        val excludeScenes = mutableSetOf<Int>()
        try {
            val futures: MutableList<Pair<MessageScene, FutureTask<MessageCenterItem?>>> = java.util.ArrayList()
            for ((producer, callable) in tasks) {
                val f = FutureTask(callable)
                ThreadManager.execute(f)
                futures.add(producer to f)
            }
            // One deadline for all futures. For example, if the first wait uses 2.5 s, later
            // futures share the remaining 0.5 s.
            val deadline = System.nanoTime() + java.util.concurrent.TimeUnit.MILLISECONDS.toNanos(3000L)
            for (entry in futures) {
                val f = entry.second
                if (!f.isDone) {
                    val remaining = deadline - System.nanoTime()
                    // Once time is up, the remaining futures are not waited on. The next loop
                    // cancels any that are still running.
                    if (remaining <= 0L) break
                    try { f.get(remaining, java.util.concurrent.TimeUnit.NANOSECONDS) } catch (e: Exception) {}
                }
            }
            for ((producer, f) in futures) {
                if (!f.isDone) f.cancel(true)
                // A cancelled producer is not added to excludeScenes, so its stored rows for that
                // scene still appear in Phase 2.
                if (f.isCancelled) continue
                try {
                    fetchResults.add(FetchResult(producer, f.get()))
                } catch (e: Exception) {
                    // A producer that threw still counts as finished: its result carries no item,
                    // but its scene is still excluded below.
                    fetchResults.add(FetchResult(producer, null))
                }
                // Finished scenes are excluded from the database read. The fresh result, or its
                // absence, stands in for their stored rows and avoids returning the same scene
                // twice.
                excludeScenes.add(producer.sceneType.code)
            }
        } catch (e: Exception) {
            // Results gathered before the failure are kept and still used.
            android.util.Log.e("MessageCenterDB", "queryUnconsumed Phase1a(fetch) failed", e)
        }

        // Phase 1b: let each producer save its fetched item
        val freshItems = mutableListOf<MessageCenterItem>()
        for (result in fetchResults) {
            val item = result.item ?: continue
            // saveItem runs synchronously here, before the database read, for every non-null item.
            result.producer.saveItem(item)
            freshItems.add(item)
        }

        val result = mutableListOf<MessageCenterItem>()
        result.addAll(freshItems)

        // Phase 2: query remaining messages from DB
        val db: SQLiteDatabase? = DatabaseManager.getInstance().acquire()
        if (db != null) {
            try {
                val now = System.currentTimeMillis()
                val selection: String
                val selectionArgs: MutableList<String>
                // One "?" per excluded scene code. For example, codes {3, 5} give "NOT IN (?,?)"
                // with args [driveKey, "1", "3", "5"].
                if (excludeScenes.isNotEmpty()) {
                    val placeholders = excludeScenes.joinToString(",") { "?" }
                    selection = "session_id = ? AND status != ? AND scene_type NOT IN ($placeholders)"
                    selectionArgs = mutableListOf(CloudDriveTaskCenter.getDriveKey(), "1")
                    for (code in excludeScenes) selectionArgs.add(code.toString())
                } else {
                    selection = "session_id = ? AND status != ?"
                    selectionArgs = mutableListOf(CloudDriveTaskCenter.getDriveKey(), "1")
                }
                val cursor = db.query(
                    "message_center", null, selection,
                    selectionArgs.toTypedArray(), null, null,
                    "priority ASC, created_at DESC",
                )
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            val msg = MessageCenterItem.fromCursor(cursor)
                            val st = SceneType.entries.find { it.code == msg.sceneType }
                            // Unknown scene codes and retentionMs of 0 or less are kept. For
                            // example, with retentionMs 86400000, a row created 90000000 ms ago is
                            // dropped.
                            if (st != null && st.retentionMs > 0 && (now - msg.createdAt) > st.retentionMs) {
                                continue
                            }
                            result.add(msg)
                        }
                    } finally {
                        cursor.close()
                    }
                }
            } catch (e: Exception) {
                android.util.Log.e("MessageCenterDB", "queryUnconsumed Phase2(DB query) failed", e)
            } finally {
                DatabaseManager.getInstance().release()
            }
        }

        val baseComparator = MessageComparator<MessageCenterItem>()
        // The final order comes from this comparator over fresh and stored items together; the
        // query's ORDER BY only sets the input order.
        result.sortWith(TieBreakComparator<MessageCenterItem>(baseComparator))

        val finalResult = result
        // Always posted, even if both phases failed, in which case the list may be empty.
        ThreadManager.post(2, Runnable { callback.onResult(finalResult) })
    }
}
