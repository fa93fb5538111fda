package filestore;

import java.util.List;
import java.util.Map;

import filedb.DbManager;
import filedb.DbQuery;

/**
 * The local file store's queries (the scanned-files table). The file scan hands its work to the
 * store and hears back through a {@link ResultCallback}.
 */
public final class FileQueryHelper {

    private FileQueryHelper() {
    }

    /**
     * The rows of the scanned-files table that match, one map of column name to value a row;
     * empty when the table cannot be read.
     */
    public static List<Map<String, Object>> query(String[] projection, String selection, String[] selectionArgs,
                                                  String groupBy, String having, String orderBy) {
        DbManager manager = DbManager.getInstance();
        DbQuery db = (DbQuery) manager.openDatabase();
        try {
            return db.query(projection, selection, selectionArgs, groupBy, having, orderBy);
        } finally {
            manager.closeDatabase();
        }
    }

    /** Told when a store task is done, with the number of rows it touched (or the row id). */
    public interface ResultCallback {
        void onResult(int count);
    }
}
