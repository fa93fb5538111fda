package filesync;

import android.content.ContentValues;
import android.webkit.ValueCallback;

import filedb.DbManager;
import filedb.DbQuery;

/**
 * Run when the account logs out: the backup marks in the file index belong to that account, so
 * every file is marked as not backed up again (I_CLOUD = 0). Runs on the file thread. The
 * callback, if any, gets the number of rows changed (-1 when the index cannot be opened).
 */
public class FileCleanupTask implements Runnable {

    private final ValueCallback<Integer> callback;

    public FileCleanupTask(ValueCallback<Integer> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        int changed;
        try {
            DbQuery db = (DbQuery) DbManager.getInstance().openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("I_CLOUD", 0);
                changed = db.update(values, "I_CLOUD = ?", new String[]{"1"});
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        } catch (RuntimeException e) {
            changed = -1;
        }
        if (callback != null) {
            callback.onReceiveValue(changed);
        }
    }
}
