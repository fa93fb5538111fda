/*
 * Defines the SQLite schema for groups, sessions, messages and users and moves older databases
 * forward; SafeDatabase opens it at schema version 3. Each statement is logged through
 * FlutterLogger just before it runs, so the log shows the exact SQL attempted. Every column except
 * the autoincrement key is TEXT, so counts, times and status codes are stored as strings.
 */
package app.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elmeza.group.FlutterLogger;

public class GroupDatabaseHelper extends SQLiteOpenHelper {
    public GroupDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onCreate builds the full version-3 schema directly, including m_record_id,
        // m_consume_status, m_consume_desc and owner_id, so a fresh database needs no upgrade
        // step.
        FlutterLogger.log("SQL:CREATE TABLE IF NOT EXISTS group_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,g_group_id TEXT,g_group_name TEXT,g_group_avatar TEXT,g_group_profile TEXT,g_group_members_info TEXT,g_group_member_num TEXT,g_group_setting TEXT,g_group_create_time TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS group_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,g_group_id TEXT,g_group_name TEXT,g_group_avatar TEXT,g_group_profile TEXT,g_group_members_info TEXT,g_group_member_num TEXT,g_group_setting TEXT,g_group_create_time TEXT)");
        FlutterLogger.log("SQL:CREATE TABLE IF NOT EXISTS session_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,s_session_id TEXT,s_session_type TEXT,s_unread_count TEXT,s_create_time TEXT,owner_id TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS session_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,s_session_id TEXT,s_session_type TEXT,s_unread_count TEXT,s_create_time TEXT,owner_id TEXT)");
        FlutterLogger.log("SQL:CREATE TABLE IF NOT EXISTS message_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,m_session_id TEXT,m_message_id TEXT,m_local_msg_id TEXT,m_message_type TEXT,m_message_from TEXT,m_message TEXT,m_msg_seq TEXT,m_send_time TEXT,m_status_code TEXT,m_status_msg TEXT,m_extra TEXT,m_record_id TEXT,m_consume_status TEXT,m_consume_desc TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS message_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,m_session_id TEXT,m_message_id TEXT,m_local_msg_id TEXT,m_message_type TEXT,m_message_from TEXT,m_message TEXT,m_msg_seq TEXT,m_send_time TEXT,m_status_code TEXT,m_status_msg TEXT,m_extra TEXT,m_record_id TEXT,m_consume_status TEXT,m_consume_desc TEXT)");
        // user_uid is UNIQUE, so inserting a second row with the same uid fails unless the insert
        // names a conflict strategy.
        FlutterLogger.log("SQL:CREATE TABLE IF NOT EXISTS user_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_uid TEXT UNIQUE,user_nick_name TEXT,user_avatar TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS user_information (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_uid TEXT UNIQUE,user_nick_name TEXT,user_avatar TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The steps are cumulative: a version-1 database runs both blocks, gaining the three
        // message columns and then owner_id, while a version-2 database runs only the second
        // block.
        if (oldVersion == 1) {
            // Each step catches Throwable and only logs it, so a column that already exists does
            // not abort the upgrade and the helper still records the new version.
            try {
                FlutterLogger.log("SQL:ALTER TABLE message_information ADD COLUMN m_record_id TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message_information ADD COLUMN m_record_id TEXT");
                FlutterLogger.log("SQL:ALTER TABLE message_information ADD COLUMN m_consume_status TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message_information ADD COLUMN m_consume_status TEXT");
                FlutterLogger.log("SQL:ALTER TABLE message_information ADD COLUMN m_consume_desc TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE message_information ADD COLUMN m_consume_desc TEXT");
            } catch (Throwable e) {
                FlutterLogger.log("onUpgrade 1->2:" + e.getLocalizedMessage());
            }
        }
        // Any new schema version needs another block here that also matches every older version,
        // in the same pattern as this one.
        if (oldVersion == 1 || oldVersion == 2) {
            try {
                FlutterLogger.log("SQL:ALTER TABLE session_information ADD COLUMN owner_id TEXT");
                sqLiteDatabase.execSQL("ALTER TABLE session_information ADD COLUMN owner_id TEXT");
            } catch (Throwable e) {
                FlutterLogger.log("onUpgrade 2->3:" + e.getLocalizedMessage());
            }
        }
    }

}
