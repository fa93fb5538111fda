package uploadbridge

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import appcontext.AppContextHolder
import uploaddb.UploadRecordEntity

/**
 * Keeps the chat upload tasks in a database of the app, one row per session id, so that a task can
 * be resumed after the app restarts.
 */
class UploadRecordDao private constructor(context: Context) {

    private val helper = object : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (" +
                    "session_id TEXT PRIMARY KEY, biz_id TEXT, agent_id TEXT, trace_id TEXT, " +
                    "config_json TEXT, files_json TEXT, extra TEXT, timestamp INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE")
            onCreate(db)
        }
    }

    /** Stores the record, replacing an older one of the same session; a timestamp of 0 becomes now. */
    fun insert(record: UploadRecord) {
        val values = ContentValues().apply {
            put("session_id", record.sessionId)
            put("biz_id", record.bizId)
            put("agent_id", record.agentId)
            put("trace_id", record.traceId)
            put("config_json", record.configJson)
            put("files_json", record.filesJson)
            put("extra", record.extra)
            put("timestamp", if (record.timestamp > 0) record.timestamp else System.currentTimeMillis())
        }
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun database(): Database = Database()

    /** Queries over the stored records. */
    inner class Database {
        /** The records of the session. */
        fun sessionQuery(sessionId: String): Query = Query(sessionId)
    }

    /** A query for the records of one session. */
    inner class Query(private val sessionId: String) {
        /** The first matching record, or null when there is none. */
        fun findFirst(): UploadRecordEntity? {
            helper.readableDatabase.query(
                TABLE, null, "session_id = ?", arrayOf(sessionId), null, null, null, "1"
            ).use { c ->
                if (!c.moveToFirst()) return null
                fun str(name: String): String? = c.getColumnIndex(name).let { if (it < 0 || c.isNull(it)) null else c.getString(it) }
                val ts = c.getColumnIndex("timestamp").let { if (it < 0 || c.isNull(it)) null else c.getLong(it) }
                return UploadRecordEntity(
                    str("session_id") ?: sessionId,
                    str("biz_id"),
                    str("agent_id"),
                    str("trace_id"),
                    str("config_json"),
                    str("files_json"),
                    str("extra"),
                    ts
                )
            }
        }
    }

    companion object {
        private const val DB_NAME = "chat_upload_record.db"
        private const val DB_VERSION = 1
        private const val TABLE = "upload_record"

        @JvmStatic
        val instance: UploadRecordDao by lazy { UploadRecordDao(AppContextHolder.getContext()) }
    }
}
