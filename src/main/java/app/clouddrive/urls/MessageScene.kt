/*
 * Defines how scenes become message_center rows. Subclasses supply buildItem, and createMessage
 * returns its result unchanged, with null meaning no message. saveItem reads the stored row for
 * the same session and scene first, then writes the new item with replace-on-conflict.
 */
package app.clouddrive.urls

import android.database.sqlite.SQLiteDatabase
import app.cloud.store.DatabaseManager
import app.messagecenter.MessageCenterItem
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType

abstract class MessageScene(
    val sceneType: SceneType
) {
    /**
     * 创建消息。
     * 内部调用 [buildItem] 构建 [MessageCenterItem]。
     */
    fun createMessage(): MessageCenterItem? {
        val startTime = System.currentTimeMillis()
        val item = buildItem() ?: return null
        val endTime = System.currentTimeMillis()
        return item
    }

    /**
     * 由各子场景实现，构建消息实体。
     * 返回 null 表示当前场景无需生成消息。
     */
    abstract fun buildItem(): MessageCenterItem?

    fun saveItem(item: MessageCenterItem) {
        val sessionId = item.sessionId
        val sceneType = this.sceneType.code
        var existingStatus = 0
        var existingTitle = ""
        var existingSubtitle = ""
        var existsRecord = false
        // The database is acquired and released twice, once for the lookup and once for the write.
        // Each release sits in a finally block, so it runs even when the query or insert throws.
        var db: SQLiteDatabase? = DatabaseManager.getInstance().acquire()
        if (db != null) {
            try {
                // Only status, title and subtitle are read, from at most one row matching the
                // session id and scene code.
                val cursor = db.query(
                    "message_center",
                    arrayOf("status", "title", "subtitle"),
                    "session_id = ? AND scene_type = ?",
                    arrayOf(sessionId, sceneType.toString()),
                    null, null, null, "1"
                )
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            existsRecord = true
                            existingStatus = cursor.getInt(0)
                            existingTitle = cursor.getString(1) ?: ""
                            existingSubtitle = cursor.getString(2) ?: ""
                        }
                    } finally {
                        cursor.close()
                    }
                }
            } catch (_: Exception) {
            } finally {
                DatabaseManager.getInstance().release()
                db = null
            }
        }

        // 库中已有状态为 2 的记录，且标题、副标题与本次一致时，沿用该状态
        if (existsRecord
            && existingStatus == 2
            && item.title == existingTitle
            && item.subtitle == existingSubtitle
        ) {
            // A stored status of 2 carries over only when title and subtitle are both unchanged.
            // If either text differs, the new item keeps its own status. If the lookup threw,
            // existsRecord stays false and the item is written as built.
            item.setStatus(2)
        }

        db = DatabaseManager.getInstance().acquire()
        if (db != null) {
            try {
                // CONFLICT_REPLACE makes the insert replace any existing row that collides with it
                // on a unique key, rather than failing.
                db.insertWithOnConflict(
                    "message_center",
                    null,
                    item.toContentValues(),
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            } catch (_: Exception) {
            } finally {
                DatabaseManager.getInstance().release()
                db = null
            }
        }
    }
}
