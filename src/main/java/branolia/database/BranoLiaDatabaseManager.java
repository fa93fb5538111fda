package branolia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.uc.framework.fileupdown.download.DownloadLog;

/**
 * Opens the download records database ({@link FileDownloadDbHelper}) for the record stores and
 * counts who holds it: each openDatabase is paired with a closeDatabase, and the database closes
 * when the last holder lets it go.
 */
public final class BranoLiaDatabaseManager {

    private static final String DB_NAME = "file_download.db";
    /** FileDownloadDbHelper upgrades step by step up to this version. */
    private static final int DB_VERSION = 13;

    public static final class Holder {
        private static final BranoLiaDatabaseManager INSTANCE = new BranoLiaDatabaseManager();

        private Holder() {
        }

        public static BranoLiaDatabaseManager getInstance() {
            return INSTANCE;
        }
    }

    private FileDownloadDbHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private BranoLiaDatabaseManager() {
    }

    /** The writable database, or null when it cannot be opened. */
    public synchronized SQLiteDatabase openDatabase(Context context) {
        try {
            if (helper == null) {
                helper = new FileDownloadDbHelper(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
            }
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            openCount++;
            return database;
        } catch (Exception e) {
            DownloadLog.createLogger("BranoLiaDatabaseManager").logErrorMsg("openDatabase", e.toString());
            return null;
        }
    }

    public synchronized void closeDatabase() {
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }
}
