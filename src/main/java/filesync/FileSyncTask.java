package filesync;

import android.content.ContentValues;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

import filedb.DbManager;
import filedb.DbQuery;

/**
 * Marks the given local files as backed up to the cloud drive in the file index (I_CLOUD = 1), so
 * that file pages and backup prompts count them as saved. Runs on the file thread. The callback,
 * if any, gets the number of rows changed (-1 when the index cannot be opened).
 */
public class FileSyncTask implements Runnable {

    private final List<String> paths;
    private final ValueCallback<Integer> callback;

    public FileSyncTask(ArrayList<String> paths, ValueCallback<Integer> callback) {
        this.paths = paths == null ? new ArrayList<>() : paths;
        this.callback = callback;
    }

    @Override
    public void run() {
        int changed = 0;
        if (!paths.isEmpty()) {
            try {
                DbQuery db = (DbQuery) DbManager.getInstance().openDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("I_CLOUD", 1);
                    for (String path : paths) {
                        if (path == null || path.isEmpty()) {
                            continue;
                        }
                        int n = db.update(values, "FILE_PATH = ?", new String[]{path});
                        if (n > 0) {
                            changed += n;
                        }
                    }
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            } catch (RuntimeException e) {
                changed = -1;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(changed);
        }
    }
}
