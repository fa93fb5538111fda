package filestore;

import android.content.ContentValues;

import java.util.Map;

import filedb.DbManager;
import filedb.DbQuery;

/**
 * A write to the scanned-files table, run on the store's thread: sets the given columns on the
 * rows that the selection matches, then tells the callback how many rows changed.
 */
public final class FileUpdateQuery implements Runnable {
    private final Map<String, String> values;
    private final String selection;
    private final String[] selectionArgs;
    private final FileQueryHelper.ResultCallback callback;

    public FileUpdateQuery(Map<String, String> values, String selection, String[] selectionArgs,
                           FileQueryHelper.ResultCallback callback) {
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        DbManager manager = DbManager.getInstance();
        int count;
        try {
            count = ((DbQuery) manager.openDatabase()).update(contentValues, selection, selectionArgs);
        } finally {
            manager.closeDatabase();
        }
        if (callback != null) {
            callback.onResult(count);
        }
    }
}
