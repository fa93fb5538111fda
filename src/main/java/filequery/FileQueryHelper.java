package filequery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * Looks files up in the system media index: of the paths asked for, it gives back those the media
 * scanner has indexed. A path it does not return has not been scanned yet.
 */
public final class FileQueryHelper {

    /** Paths per query, kept below SQLite's limit of bound arguments. */
    private static final int BATCH = 500;

    private FileQueryHelper() {
    }

    /** A file found in the media index. */
    public static final class FileItem {
        public final String path;

        FileItem(String path) {
            this.path = path;
        }
    }

    /** The indexed files among paths; empty when none is indexed or the index cannot be read. */
    public static List<FileItem> query(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return Collections.emptyList();
        }
        List<FileItem> items = new ArrayList<>();
        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns.DATA};
        for (int start = 0; start < paths.size(); start += BATCH) {
            List<String> batch = paths.subList(start, Math.min(start + BATCH, paths.size()));
            StringBuilder selection = new StringBuilder(MediaStore.MediaColumns.DATA).append(" IN (");
            for (int i = 0; i < batch.size(); i++) {
                selection.append(i == 0 ? "?" : ",?");
            }
            selection.append(')');
            try (Cursor cursor = resolver.query(uri, projection, selection.toString(),
                    batch.toArray(new String[0]), null)) {
                if (cursor == null) {
                    continue;
                }
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        items.add(new FileItem(path));
                    }
                }
            } catch (Exception e) {
                // An unreadable index (no permission, provider error) finds nothing for this batch.
            }
        }
        return items;
    }
}
