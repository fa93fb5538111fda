/*
 * Builds the message_center schema and three indexes when the database file is first created. All
 * statements use IF NOT EXISTS, so running them again is harmless. onUpgrade leaves an existing
 * database unchanged.
 */
package app.cloud.store

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MessageDbHelper(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {
    override fun onCreate(db: SQLiteDatabase) {
        // message_id is UNIQUE, so a CONFLICT_REPLACE insert replaces the earlier row with the
        // same message_id. Omitted status, priority, source_type and action_type columns take
        // their defaults.
        db.execSQL("""CREATE TABLE IF NOT EXISTS message_center (
    id          INTEGER PRIMARY KEY AUTOINCREMENT,
    session_id   TEXT    NOT NULL,
    message_id   TEXT    NOT NULL UNIQUE,
    scene_type   INTEGER NOT NULL,
    priority     INTEGER NOT NULL DEFAULT 1,
    title        TEXT    NOT NULL,
    subtitle     TEXT,
    button_text   TEXT,
    action_type   TEXT    NOT NULL DEFAULT 'link',
    action_url    TEXT,
    action_code   TEXT,
    icon_url      TEXT,
    extra_data    TEXT,
    status        INTEGER NOT NULL DEFAULT 0,
    source_type   INTEGER NOT NULL DEFAULT 0,
    created_at    INTEGER NOT NULL,
    consumed_at   INTEGER DEFAULT 0,
    expire_at     INTEGER DEFAULT 0,
    data_start_at  INTEGER DEFAULT 0
)""")

        // Serves the session_id plus status filter used by the unconsumed query.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_mc_session_status ON message_center(session_id, status)")
        // Matches the priority ASC, created_at DESC ordering used when reading messages.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_mc_priority ON message_center(priority, created_at DESC)")
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_mc_scene ON message_center(scene_type)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
