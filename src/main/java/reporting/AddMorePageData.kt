/*
 * Stores one JSON object per chat answer in private shared preferences. Every record function
 * passes a fixed action name and an optional text value to record. Record reads the answer's
 * stored JSON, adds or replaces that action's entry, refreshes biz_id and writes the object back.
 * Each action keeps only its latest time and value, so a second like or refresh overwrites the
 * first.
 */
package reporting

import android.content.Context
import app.util.AppContext
import com.alrivik.chat_native.ChatContext
import org.json.JSONException
import org.json.JSONObject

/** What the user did with the answers of the chat, kept per answer for later pages to read. */
class AddMorePageData {

    /**
     * Keeps, for each answer (its request id, and [msgId] when one is given), what was shown of
     * it and what the user did with it, with the time of each and its value where it has one, in
     * the app's preferences.
     */
    object PrefStore {
        private const val PREFS_NAME = "chat_answer_records"

        fun recordAnswerFinish(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "answer_finish", null)

        fun recordAnswerFirstDisplay(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "answer_first_display", null)

        fun recordThinkingFirstDisplay(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "thinking_first_display", null)

        /**
         * The value joins both parts with a colon: "image/png" and "2" give "image/png:2".
         */
        fun recordPartialDisplay(context: ChatContext, reqId: String, msgId: String?, mimeType: String, sourceSeq: String) =
            record(context, reqId, msgId, "partial_display", "$mimeType:$sourceSeq")

        /**
         * The duration is stored as decimal text, not as a JSON number.
         */
        fun recordReadTime(context: ChatContext, reqId: String, msgId: String?, duration: Long) =
            record(context, reqId, msgId, "read_time", duration.toString())

        fun recordExportWord(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "export_word", null)

        fun recordExportPdf(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "export_pdf", null)

        fun recordExportFile(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "export_file", null)

        fun recordOperate(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "operate", null)

        fun recordLike(context: ChatContext, reqId: String, msgId: String?, status: String) =
            record(context, reqId, msgId, "like", status)

        fun recordDislike(context: ChatContext, reqId: String, msgId: String?, status: String) =
            record(context, reqId, msgId, "dislike", status)

        fun recordShare(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "share", null)

        fun recordRefresh(context: ChatContext, reqId: String, msgId: String?) =
            record(context, reqId, msgId, "refresh", null)

        fun recordContinueAskPaaClick(context: ChatContext, reqId: String, msgId: String?, paaQuery: String) =
            record(context, reqId, msgId, "continue_ask_paa_click", paaQuery)

        fun recordContinueAskPaaDisplay(context: ChatContext, reqId: String, msgId: String?, paaQueryList: String) =
            record(context, reqId, msgId, "continue_ask_paa_display", paaQueryList)

        /** Writes [action] (with its time and [value]) into the record of the answer. */
        private fun record(context: ChatContext, reqId: String, msgId: String?, action: String, value: String?) {
            // All reads and writes for one answer share this key: reqId "r1" with msgId "m2" gives
            // "r1_m2", while a null or empty msgId gives plain "r1".
            val key = if (msgId.isNullOrEmpty()) reqId else "${reqId}_$msgId"
            // When no preferences object is returned, the call records nothing.
            val prefs = AppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) ?: return
            // The read, change and write run as one step under this object's lock, so two threads
            // recording on the same answer don't drop each other's action.
            synchronized(this) {
                val record = try {
                    prefs.getString(key, null)?.let { JSONObject(it) } ?: JSONObject()
                } catch (e: JSONException) {
                    JSONObject()
                }
                // biz_id is rewritten on every call, from the context of the latest call.
                record.put("biz_id", context.biz.bizId)
                record.put(action, JSONObject().apply {
                    put("time", System.currentTimeMillis())
                    if (value != null) put("value", value)
                })
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // next record under the lock already reads this value.
                prefs.edit().putString(key, record.toString()).apply()
            }
        }
    }
}
