/*
 * Creates and upgrades the SQLite schema for two download tables, records and folder_records,
 * which share most columns and both have an index on (session_id, record_state); folder_records
 * also has a unique index on (session_id, fid). A fresh database goes through onCreate, which
 * builds the full current schema at once. An existing one goes through onUpgrade, which applies
 * each step above its old version in ascending order and logs, rather than throws, any statement
 * that fails, so opening continues even when a step is partly applied. Downgrades change nothing.
 */
package branolia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc.framework.fileupdown.download.DownloadLog;

public class FileDownloadDbHelper extends SQLiteOpenHelper {
  public static final String ALTER_RECORDS_ADD_FILE_SIZE = "ALTER TABLE records ADD COLUMN file_size INTEGER DEFAULT 0";

  /**
   * Shared by all instances; assigned in the static block at the end of the class, which runs
   * before any constructor or callback can use it.
   */
  private static final DownloadLog.DownloadLogger logger;

  public static final String ALTER_FOLDER_RECORDS_ADD_ARCHIEVE_EXTRA_PARAMS = "ALTER TABLE folder_records ADD COLUMN dl_biz_extra TEXT";

  public static final String ALTER_FOLDER_RECORDS_ADD_RESOLUTION_PARAMS = "ALTER TABLE folder_records ADD COLUMN dl_resolution TEXT";

  public static final String ALTER_FOLDER_RECORDS_VIDEO_MAX_RESOLUTION = "ALTER TABLE folder_records ADD COLUMN video_max_resolution TEXT";

  public static final String ALTER_RECORDS_ADD_AUDIO_NODE_TYPE = "ALTER TABLE records ADD COLUMN audio_node_type TEXT";

  public static final String ALTER_RECORDS_ADD_FILE_NAME_SUFFIX = "ALTER TABLE records ADD COLUMN file_name_suffix TEXT";

  /**
   * No IF NOT EXISTS, so it throws on a database that already has main_index_1; the 7-to-8 step
   * catches and logs that case.
   */
  private static final String SQLITE_CREATE_MAIN_INDEX = "CREATE INDEX main_index_1 ON records(session_id,record_state)";

  /**
   * IF NOT EXISTS lets the 1-to-2 step run this on any old database; where the table was missing
   * it is created with the full current column list, so later folder_records ALTERs on that
   * database fail as duplicate columns and are only logged.
   */
  public static final String CREATE_FOLDER_RECORDS_TABLE = "CREATE TABLE IF NOT EXISTS folder_records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT NOT NULL,session_id TEXT NOT NULL,p_session_id TEXT,record_state INTEGER NOT NULL,dl_ref_id TEXT,dl_ref_lib TEXT NOT NULL,record_meta_info TEXT,record_create_time INTEGER NOT NULL,record_state_update_time INTEGERL,record_finish_time INTEGER,file_size INTEGER DEFAULT 0,dl_file_size INTEGER DEFAULT 0,file_type INTEGER DEFAULT 0,dl_biz_extra TEXT,video_trans_status TEXT,video_max_resolution TEXT,dl_resolution TEXT,scan_state INTEGER NOT NULL DEFAULT 0,audio_node_type TEXT,file_name_suffix TEXT,fid TEXT,record_pfid TEXT,file_path TEXT,series_id TEXT,record_version INTEGER,sort_name TEXT,batch_id INTEGER DEFAULT 0,batch_name TEXT)";

  private static final String ALTER_FOLDER_RECORDS_ADD_VIDEO_TRANS_STATUS = "ALTER TABLE folder_records ADD COLUMN video_trans_status TEXT";

  private static final String ALTER_RECORDS_ADD_VIDEO_TRANS_STATUS = "ALTER TABLE records ADD COLUMN video_trans_status TEXT";

  public static final String ALTER_RECORDS_ADD_FILE_TYPE = "ALTER TABLE records ADD COLUMN file_type INTEGER DEFAULT 0";

  private static final String ALTER_RECORDS_ADD_VIDEO_MAX_RESOLUTIN = "ALTER TABLE records ADD COLUMN video_max_resolution TEXT";

  private static final String ALTER_FOLDER_RECORDS_ADD_SCAN_STATE = "ALTER TABLE folder_records ADD COLUMN scan_state INTEGER NOT NULL DEFAULT 0";

  private static final String SQLITE_CREATE_FOLDER_MAIN_INDEX = "CREATE INDEX folder_index_1 ON folder_records(session_id,record_state)";

  /**
   * A second folder_records row with the same session_id and fid fails to insert; rows whose fid
   * is NULL never clash, as SQLite treats NULLs in a unique index as distinct.
   */
  public static final String SQLITE_CREATE_MAIN_CHECK_INDEX = "CREATE UNIQUE INDEX idx_session_fid ON folder_records(session_id, fid)";

  private static final String ALTER_RECORDS_ADD_DOWNLOADED_FILE_SIZE = "ALTER TABLE records ADD COLUMN dl_file_size INTEGER DEFAULT 0";

  /**
   * Has no IF NOT EXISTS; only onCreate runs it, and SQLiteOpenHelper calls onCreate only for a
   * database that has no schema version yet.
   */
  public static final String CREATE_MAIN_RECORDS_TABLE = "CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT NOT NULL,session_id TEXT NOT NULL,record_state INTEGER NOT NULL,dl_ref_id TEXT,dl_ref_lib TEXT NOT NULL,record_meta_info TEXT,record_create_time INTEGER NOT NULL,record_state_update_time INTEGERL,record_finish_time INTEGER,file_type INTEGER DEFAULT 0,dl_file_size INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,dl_biz_extra TEXT,dl_resolution TEXT,video_trans_status TEXT,video_max_resolution TEXT,scan_state INTEGER NOT NULL DEFAULT 0,audio_node_type TEXT,file_name_suffix TEXT,file_path TEXT,fid TEXT,record_pfid TEXT,series_id TEXT,record_version INTEGER,sort_name TEXT,batch_id INTEGER DEFAULT 0,batch_name TEXT)";

  /**
   * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade; with it,
   * opening with a lower version keeps the newer schema and the database still opens.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int i, int i2) {
  }

  /**
   * All arguments go straight to SQLiteOpenHelper: the database name, an optional cursor factory
   * and the schema version that decides between onCreate, onUpgrade and onDowngrade.
   */
  public FileDownloadDbHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
    super(context, str, cursorFactory, i);
  }

  @Override
  public void onCreate(SQLiteDatabase sQLiteDatabase) {
    // Tables must come before their indexes, because CREATE INDEX fails on a table that does not
    // exist.
    sQLiteDatabase.execSQL(CREATE_MAIN_RECORDS_TABLE);
    sQLiteDatabase.execSQL(CREATE_FOLDER_RECORDS_TABLE);
    sQLiteDatabase.execSQL(SQLITE_CREATE_MAIN_INDEX);
    sQLiteDatabase.execSQL(SQLITE_CREATE_FOLDER_MAIN_INDEX);
    sQLiteDatabase.execSQL(SQLITE_CREATE_MAIN_CHECK_INDEX);
    Object[] objArr = new Object[0];
    logger.logEvent("onCreate", objArr);
  }

  @Override
  public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    // Logs old and new versions as name/value pairs; the new version is used for nothing else, so
    // which steps run depends on the old version alone.
    Object[] objArr = new Object[4];
    objArr[0] = "oldVersion";
    objArr[1] = Integer.valueOf(i);
    objArr[2] = "newVersion";
    objArr[3] = Integer.valueOf(i2);
    DownloadLog.DownloadLogger logger2 = logger;
    logger2.logEvent("onUpgrade", objArr);
    // Each block runs only when the old version is below its step number. Example: from version 6
    // the checks for 2, 4, 5 and 6 skip, and the 6-to-7 through 11-to-12 blocks all run in order;
    // from version 1 every block runs.
    if (i >= 2) {
    } else {
      try {
        // Statements sharing one try stop at the first failure: if file_type already exists, the
        // ALTERs for file_size and dl_file_size are skipped too, though the table creation already
        // ran.
        sQLiteDatabase.execSQL(CREATE_FOLDER_RECORDS_TABLE);
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_FILE_TYPE);
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_FILE_SIZE);
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_DOWNLOADED_FILE_SIZE);
      } catch (Throwable th) {
        logger2.logErrorMsg("upgrade1To2", th.toString());
      }
    }
    // No block tests for 3, so a database at version 2 or 3 starts with this 3-to-4 step.
    if (i >= 4) {
    } else {
      try {
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN dl_biz_extra TEXT");
        sQLiteDatabase.execSQL(ALTER_FOLDER_RECORDS_ADD_ARCHIEVE_EXTRA_PARAMS);
      } catch (Throwable th2) {
        logger.logErrorMsg("upgrade3To4", th2.toString());
      }
    }
    if (i >= 5) {
    } else {
      try {
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN dl_resolution TEXT");
        sQLiteDatabase.execSQL(ALTER_FOLDER_RECORDS_ADD_RESOLUTION_PARAMS);
      } catch (Throwable th3) {
        logger.logErrorMsg("upgrade4To5", th3.toString());
      }
    }
    if (i >= 6) {
    } else {
      // From this step on, most changes give each table, and in the 7-to-8 step each index, its
      // own try, so a failure on one does not block the others.
      try {
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_VIDEO_TRANS_STATUS);
      } catch (Throwable th4) {
        logger.logErrorMsg("upgrade5To6Main", th4.toString());
      }
      try {
        sQLiteDatabase.execSQL(ALTER_FOLDER_RECORDS_ADD_VIDEO_TRANS_STATUS);
      } catch (Throwable th5) {
        logger.logErrorMsg("upgrade5To6Folder", th5.toString());
      }
    }
    if (i >= 7) {
    } else {
      try {
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_VIDEO_MAX_RESOLUTIN);
      } catch (Throwable th6) {
        logger.logErrorMsg("upgrade6To7Main", th6.toString());
      }
      try {
        sQLiteDatabase.execSQL(ALTER_FOLDER_RECORDS_VIDEO_MAX_RESOLUTION);
      } catch (Throwable th7) {
        logger.logErrorMsg("upgrade6To7Folder", th7.toString());
      }
    }
    if (i >= 8) {
    } else {
      try {
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN scan_state INTEGER NOT NULL DEFAULT 0");
      } catch (Throwable th8) {
        logger.logErrorMsg("upgrade7To8Main", th8.toString());
      }
      try {
        sQLiteDatabase.execSQL(ALTER_FOLDER_RECORDS_ADD_SCAN_STATE);
      } catch (Throwable th9) {
        logger.logErrorMsg("upgrade7To8Folder", th9.toString());
      }
      try {
        sQLiteDatabase.execSQL(SQLITE_CREATE_MAIN_INDEX);
      } catch (Throwable th10) {
        logger.logErrorMsg("upgrade7To8MainIndex", th10.toString());
      }
      try {
        sQLiteDatabase.execSQL(SQLITE_CREATE_FOLDER_MAIN_INDEX);
      } catch (Throwable th11) {
        logger.logErrorMsg("upgrade7To8FolderIndex", th11.toString());
      }
    }
    if (i >= 9) {
    } else {
      try {
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_FILE_NAME_SUFFIX);
        sQLiteDatabase.execSQL(ALTER_RECORDS_ADD_AUDIO_NODE_TYPE);
      } catch (Throwable th12) {
        logger.logErrorMsg("upgrade8To9Main", th12.toString());
      }
      try {
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN file_name_suffix TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN audio_node_type TEXT");
      } catch (Throwable th13) {
        logger.logErrorMsg("upgrade8To9Folder", th13.toString());
      }
    }
    if (i >= 10) {
    } else {
      try {
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN fid TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN record_pfid TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN sort_name TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN file_path TEXT");
        // Existing rows get 0 for record_version through the default; the other five new columns
        // start as NULL.
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN record_version INTEGER NOT NULL DEFAULT 0");
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN series_id TEXT");
      } catch (Throwable th14) {
        logger.logErrorMsg("upgrade9To10Main", th14.toString());
      }
      try {
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN fid TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN record_pfid TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN sort_name TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN file_path TEXT");
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN record_version INTEGER NOT NULL DEFAULT 0");
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN series_id TEXT");
      } catch (Throwable th15) {
        logger.logErrorMsg("upgrade9To10Folder", th15.toString());
      }
      // The unique index gets its own try, so it is created even when the folder ALTERs above
      // fail on columns the 1-to-2 step already made.
      try {
        sQLiteDatabase.execSQL(SQLITE_CREATE_MAIN_CHECK_INDEX);
      } catch (Throwable th15b) {
        logger.logErrorMsg("upgrade9To10FolderIndex", th15b.toString());
      }
    }
    if (i >= 11) {
    } else {
      try {
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN batch_id INTEGER DEFAULT 0");
        // The backfill is nested in the ALTER's try, so it runs only when batch_id was just added
        // to records; its own failure is logged separately and leaves the new column in place.
        try {
          // Integer division buckets rows by whole multiples of 60000 in record_create_time:
          // 125000 and 179999 both give 2, and 180000 gives 3. Only rows still at the default 0
          // are changed.
          sQLiteDatabase.execSQL("UPDATE records SET batch_id=(record_create_time / 60000) WHERE batch_id=0");
        } catch (Throwable th16) {
          logger.logErrorMsg("updateBatchId", th16.toString());
        }
      } catch (Throwable th17) {
        logger.logErrorMsg("upgrade10To11Main", th17.toString());
      }
      try {
        // folder_records gets no backfill, so its existing rows keep the default 0 for batch_id.
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN batch_id INTEGER DEFAULT 0");
      } catch (Throwable th18) {
        logger.logErrorMsg("upgrade10To11Folder", th18.toString());
      }
    }
    if (i >= 12) {
    } else {
      try {
        sQLiteDatabase.execSQL("ALTER TABLE records ADD COLUMN batch_name TEXT");
      } catch (Throwable th19) {
        logger.logErrorMsg("upgrade11To12Main", th19.toString());
      }
      try {
        sQLiteDatabase.execSQL("ALTER TABLE folder_records ADD COLUMN batch_name TEXT");
      } catch (Throwable th20) {
        logger.logErrorMsg("upgrade11To12Folder", th20.toString());
      }
    }
  }


  static {
    DownloadLog.DownloadLogger createLogger = DownloadLog.createLogger("FileDownloadDb");
    logger = createLogger;
  }

}
