/*
 * Offers a synchronous data_start_at lookup for one session and scene, a way to queue a
 * ReleaseDatabaseTask on an executor, and the callback interface that store tasks report through.
 */
package app.cloud.store

import java.util.concurrent.Executor

object MessageStore {
    private val executor: Executor = ThreadManagerExecutor()

    fun queryDataStartAt(sessionId: String, sceneType: Int): Long {
        // A null database returns 0 without calling release; 0 is also returned when no row
        // matches or the query throws.
        val acquire = DatabaseManager.getInstance().acquire() ?: return 0L
        return try {
            val query = acquire.query(
                "message_center",
                arrayOf("data_start_at"),
                "session_id = ? AND scene_type = ?",
                arrayOf(sessionId, sceneType.toString()),
                null, null, null,
                "1",
            )
            if (query != null) {
                try {
                    if (query.moveToFirst()) return query.getLong(0)
                } finally {
                    query.close()
                }
            }
            0L
        } catch (e: Exception) {
            0L
        } finally {
            // Runs on every path after a successful acquire, including the early return from
            // inside the cursor block.
            DatabaseManager.getInstance().release()
        }
    }

    fun scheduleTask() {
        this.executor.execute(ReleaseDatabaseTask())
    }

    interface ResultCallback<T> {
        fun onResult(result: T)
    }
}
