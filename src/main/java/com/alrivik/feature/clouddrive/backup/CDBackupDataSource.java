package com.alrivik.feature.clouddrive.backup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import appcontext.AppContextHolder;
import backup.BackupDatabase;
import backup.model.BackupFileRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The local media the album backup reads from the media store: the photos' paths and the
 * directories (albums) that hold photos or videos. An album is named by its directory path.
 */
public final class CDBackupDataSource {

    private CDBackupDataSource() {
    }

    /** The paths of the files of a media collection, newest first; empty when they cannot be read. */
    private static ArrayList<String> queryPaths(Uri collection) {
        ArrayList<String> paths = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return paths;
        }
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver.query(collection, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return paths;
            }
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            while (column >= 0 && cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // Without the media permission nothing is listed.
        }
        return paths;
    }

    /** The directories that hold the given files, each once, in the files' order. */
    private static ArrayList<String> dirsOf(ArrayList<String> paths) {
        Set<String> dirs = new LinkedHashSet<>();
        for (String path : paths) {
            String parent = new File(path).getParent();
            if (!TextUtils.isEmpty(parent)) {
                dirs.add(parent);
            }
        }
        return new ArrayList<>(dirs);
    }

    /** The paths of all photos. */
    public static ArrayList<String> getImagePaths() {
        return queryPaths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The directories that hold photos. */
    public static ArrayList<String> getImageDirs() {
        return dirsOf(getImagePaths());
    }

    /** The photo albums (a new list the caller may add to). */
    public static ArrayList<String> getAlbumIds() {
        return getImageDirs();
    }

    /** The directories that hold videos (a new list the caller may add to). */
    public static ArrayList<String> getVideoAlbumList() {
        return dirsOf(queryPaths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }

    /** The directories that hold photos or videos. */
    public static ArrayList<String> getAllAlbumDirs() {
        Set<String> dirs = new LinkedHashSet<>(getImageDirs());
        dirs.addAll(getVideoAlbumList());
        return new ArrayList<>(dirs);
    }

    /**
     * The files under a user's directory, walking its sub-directories too; each sub-directory
     * found is added to subDirs. Hidden entries (names starting with ".") are skipped.
     */
    public static ArrayList<File> scanLocalFiles(String userId, String dir, java.util.List<String> subDirs) {
        ArrayList<File> files = new ArrayList<>();
        if (TextUtils.isEmpty(dir)) {
            return files;
        }
        java.util.ArrayDeque<File> pending = new java.util.ArrayDeque<>();
        pending.add(new File(dir));
        while (!pending.isEmpty()) {
            File current = pending.poll();
            File[] children = current.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    if (subDirs != null) {
                        subDirs.add(child.getAbsolutePath());
                    }
                    pending.add(child);
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * The stored records of the backup type whose files lie in the directory (dir ends with the
     * separator) or below it, keyed by file path. subDirs are the directory's sub-folders.
     */
    public static HashMap<String, BackupFileRecord> queryDbRecords(String accountId, String backupType, String dir, List<String> subDirs) {
        HashMap<String, BackupFileRecord> result = new HashMap<>();
        for (BackupFileRecord record : BackupDatabase.getInstance().getRecordMap(accountId, backupType).values()) {
            String path = record.getLocalPath();
            if (path != null && (path.startsWith(dir) || isUnder(path, subDirs))) {
                result.put(path, record);
            }
        }
        return result;
    }

    private static boolean isUnder(String path, List<String> dirs) {
        if (dirs != null) {
            for (String d : dirs) {
                if (path.startsWith(d + File.separator)) {
                    return true;
                }
            }
        }
        return false;
    }
}
