package filetask;

import android.content.ContentValues;

import java.io.File;
import java.util.List;

import filedb.DbHandle;
import filedb.DbQuery;

/**
 * Writes file records into the file index (filedb.DbManager's file_info) through one open handle
 * of it, given out by {@link ThreadHost#getDao()}. A record is stored under its path, with its
 * name, folder, type, size and modified time.
 */
public final class FileStorageDao implements DbHandle {

    private final DbQuery db;

    FileStorageDao(DbQuery db) {
        this.db = db;
    }

    /** Adds the records; returns how many were added. */
    public int insert(List<ClickThrottle> items) {
        int added = 0;
        for (ClickThrottle item : items) {
            ContentValues values = values(item);
            // The id is the path's hash, a number as the index's readers parse it.
            values.put("FILE_ID", String.valueOf(item.getFilePath().hashCode()));
            if (db.insert(values) != -1) {
                added++;
            }
        }
        return added;
    }

    /** Rewrites the record stored under the item's path; returns the rows changed (-1 on failure). */
    public int update(ClickThrottle item) {
        return db.update(values(item), "FILE_PATH = ?", new String[]{item.getFilePath()});
    }

    private static ContentValues values(ClickThrottle item) {
        File file = new File(item.getFilePath());
        ContentValues values = new ContentValues();
        values.put("FILE_PATH", item.getFilePath());
        values.put("FILE_NAME", file.getName());
        values.put("PARENT_PATH", file.getParent());
        values.put("FILE_TYPE", item.getFileType().value);
        values.put("SIZE", item.getFileSize());
        values.put("MODIFIED_TIME", item.getModifiedTime());
        return values;
    }
}
