package filestore;

import java.util.List;
import java.util.Map;

import filedb.DbManager;
import filedb.DbQuery;
import filemodel.BackupDeviceModel;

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

    /** The scanned file stored under this path (with its media extra type), or null when none is. */
    public static BackupDeviceModel queryByPath(String path) {
        List<Map<String, Object>> rows = query(null, "FILE_PATH = ?", new String[]{path}, null, null, null);
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> row = rows.get(0);
        BackupDeviceModel model = new BackupDeviceModel(path, (String) row.get("FILE_NAME"), null, null, null, null);
        Object mediaExtraType = row.get("MEDIA_EXTRA_TYPE");
        model.setMediaExtraType(mediaExtraType instanceof Number ? ((Number) mediaExtraType).intValue() : 0);
        return model;
    }

    /** Told when a store task is done, with the number of rows it touched (or the row id). */
    public interface ResultCallback {
        void onResult(int count);
    }
}
