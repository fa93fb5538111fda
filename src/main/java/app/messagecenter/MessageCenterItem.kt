/*
 * Holds one message-center entry and converts it between three forms: a database row read through
 * a Cursor, ContentValues for writing that row, and a JSONObject for other callers. fromCursor and
 * toContentValues use the same snake_case column names, so a row written by one can be read back
 * by the other. toJson sends a smaller camelCase subset. Only setStatus changes an item after it
 * is built.
 */
package app.messagecenter

import android.content.ContentValues
import android.database.Cursor
import app.cloud.session.CloudDriveTaskCenter
import org.json.JSONObject

/**
 * Defaults are evaluated when the item is built. messageId is derived from the two parameters
 * before it, so sessionId "s1" with sceneType 2 gives "s1_2". dataStartAt takes the refresh time
 * CloudDriveTaskCenter reports at that moment. status is part of the generated equals and
 * hashCode, so setStatus changes how an item compares.
 */
data class MessageCenterItem(
    val sessionId: String = "",
    val sceneType: Int,
    private val messageId: String = "${sessionId}_${sceneType}",
    val priority: Int,
    val title: String,
    val subtitle: String = "",
    private val buttonText: String = "",
    private val actionType: String = "link",
    private val actionUrl: String = "",
    private val actionCode: String = "",
    private val iconUrl: String = "",
    private val extraData: String = "{}",
    private var status: Int = 0,
    private val sourceType: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    private var consumedAt: Long = 0,
    private val expireAt: Long = 0,
    private val dataStartAt: Long = CloudDriveTaskCenter.getLastRefreshTime()
) {
    /**
     * Writes every field under its column name, including sessionId and the timestamps that toJson
     * leaves out.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("session_id", sessionId)
            put("message_id", messageId)
            put("scene_type", sceneType)
            put("priority", priority)
            put("title", title)
            put("subtitle", subtitle)
            put("button_text", buttonText)
            put("action_type", actionType)
            put("action_url", actionUrl)
            put("action_code", actionCode)
            put("icon_url", iconUrl)
            put("extra_data", extraData)
            put("status", status)
            put("source_type", sourceType)
            put("created_at", createdAt)
            put("consumed_at", consumedAt)
            put("expire_at", expireAt)
            put("data_start_at", dataStartAt)
        }
    }

    /**
     * Includes only the display and action fields plus status and createdAt; sessionId,
     * sourceType, consumedAt, expireAt and dataStartAt are left out.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("messageId", messageId)
            put("sceneType", sceneType)
            put("priority", priority)
            put("title", title)
            put("subtitle", subtitle)
            put("buttonText", buttonText)
            put("actionType", actionType)
            put("actionUrl", actionUrl)
            put("actionCode", actionCode)
            put("iconUrl", iconUrl)
            put("extraData", extraData)
            put("status", status)
            put("createdAt", createdAt)
        }
    }

    fun setStatus(newStatus: Int) {
        status = newStatus
    }

    companion object Factory {
        /**
         * getColumnIndexOrThrow makes a cursor that lacks any of these columns throw rather than
         * fall back. Null strings take the constructor defaults, such as "link" for actionType and
         * "{}" for extraData. Because messageId is always passed in, a null message_id becomes an
         * empty string, not the sessionId_sceneType form.
         */
        fun fromCursor(cursor: Cursor): MessageCenterItem {
            return MessageCenterItem(
                sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id")) ?: "",
                messageId = cursor.getString(cursor.getColumnIndexOrThrow("message_id")) ?: "",
                sceneType = cursor.getInt(cursor.getColumnIndexOrThrow("scene_type")),
                priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority")),
                title = cursor.getString(cursor.getColumnIndexOrThrow("title")) ?: "",
                subtitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle")) ?: "",
                buttonText = cursor.getString(cursor.getColumnIndexOrThrow("button_text")) ?: "",
                actionType = cursor.getString(cursor.getColumnIndexOrThrow("action_type")) ?: "link",
                actionUrl = cursor.getString(cursor.getColumnIndexOrThrow("action_url")) ?: "",
                actionCode = cursor.getString(cursor.getColumnIndexOrThrow("action_code")) ?: "",
                iconUrl = cursor.getString(cursor.getColumnIndexOrThrow("icon_url")) ?: "",
                extraData = cursor.getString(cursor.getColumnIndexOrThrow("extra_data")) ?: "{}",
                status = cursor.getInt(cursor.getColumnIndexOrThrow("status")),
                sourceType = cursor.getInt(cursor.getColumnIndexOrThrow("source_type")),
                createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("created_at")),
                consumedAt = cursor.getLong(cursor.getColumnIndexOrThrow("consumed_at")),
                expireAt = cursor.getLong(cursor.getColumnIndexOrThrow("expire_at")),
                dataStartAt = cursor.getLong(cursor.getColumnIndexOrThrow("data_start_at"))
            )
        }
    }
}
