package com.alrivik.feature.cleaner;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.alrivik.feature.cleaner.data.CleanerExpandedData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Removes what the user checked in the cleaner's list. A checked item goes as a whole (its files,
 * or all files under it); of an unchecked item only its checked children go. The groups of types
 * 4, 13, 15 and 17 are removed only as a whole, as the list counts them
 * ({@link CleanerExpandedData#getCheckedSize()}). An item's files are its {@code paths}, or its
 * attached object when that is a path or a File.
 */
public final class CleanManager {

    private static final CleanManager INSTANCE = new CleanManager();

    private CleanManager() {
    }

    public static CleanManager getInstance() {
        return INSTANCE;
    }

    /** Deletes the checked files under {@code data}; the bytes freed. Runs on the caller's thread. */
    public long clean(CleanerExpandedData data, Context context) {
        if (data == null) {
            return 0L;
        }
        List<String> removed = new ArrayList<>();
        long freed = cleanNode(data, removed);
        if (context != null && !removed.isEmpty()) {
            // lets the gallery forget the files that are gone
            MediaScannerConnection.scanFile(context.getApplicationContext(), removed.toArray(new String[0]), null, null);
        }
        return freed;
    }

    private long cleanNode(CleanerExpandedData node, List<String> removed) {
        if (node.checked) {
            return deleteAll(node, removed);
        }
        long freed = 0L;
        if (node.list != null && !isWholeGroup(node)) {
            for (CleanerExpandedData child : new ArrayList<>(node.list)) {
                if (child != null) {
                    freed += cleanNode(child, removed);
                }
            }
        }
        return freed;
    }

    private static boolean isWholeGroup(CleanerExpandedData node) {
        return node.type == 4 || node.type == 13 || node.type == 15 || node.type == 17;
    }

    private long deleteAll(CleanerExpandedData node, List<String> removed) {
        long freed = 0L;
        boolean own = false;
        if (node.paths != null) {
            for (String path : node.paths) {
                if (path != null && !path.isEmpty()) {
                    own = true;
                    freed += delete(new File(path), removed);
                }
            }
        }
        if (node.obj instanceof File) {
            own = true;
            freed += delete((File) node.obj, removed);
        } else if (node.obj instanceof String && !((String) node.obj).isEmpty()) {
            own = true;
            freed += delete(new File((String) node.obj), removed);
        }
        if (!own && node.list != null) {
            for (CleanerExpandedData child : node.list) {
                if (child != null) {
                    freed += deleteAll(child, removed);
                }
            }
        }
        return freed;
    }

    private static long delete(File file, List<String> removed) {
        if (!file.exists()) {
            return 0L;
        }
        long freed = 0L;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    freed += delete(child, removed);
                }
            }
            file.delete();
            return freed;
        }
        long length = file.length();
        if (file.delete()) {
            removed.add(file.getAbsolutePath());
            freed += length;
        }
        return freed;
    }
}
