package filehash;

import android.content.ContentValues;
import android.text.TextUtils;

import filedb.DbManager;
import filedb.DbQuery;

/**
 * Runs on the file thread once a local file has been uploaded to the cloud drive as a new file:
 * its row in the local file index is marked as saved in the cloud (I_CLOUD = 1), and the shot
 * time the upload sent for it is kept in FILE_SHOT_TIME when one was known (0 means unknown).
 * The content hash the caller passes is not kept: the index has no column for it.
 */
public class UploadHashTask implements Runnable {

    private final long shotTime;
    private final String path;

    public UploadHashTask(String sha1, long shotTime, String path) {
        this.shotTime = shotTime;
        this.path = path;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            DbQuery db = (DbQuery) DbManager.getInstance().openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("I_CLOUD", 1);
                if (shotTime > 0) {
                    values.put("FILE_SHOT_TIME", String.valueOf(shotTime));
                }
                db.update(values, "FILE_PATH = ?", new String[]{path});
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        } catch (RuntimeException e) {
            // The index could not be opened; the upload itself is not affected.
        }
    }
}
