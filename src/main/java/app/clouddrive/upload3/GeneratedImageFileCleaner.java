/*
 * Deletes image files stored at files/clouddrive/generated_images/<encoded uid>/<subdir>/<name>
 * once the upload RecordStore no longer counts them. cleanupFile handles one path, and
 * reconcileGeneratedFiles sweeps the whole uid directory. Both use isInGeneratedDir to keep
 * deletion inside that layout and totalSize to sum the record counts. A count of -1 from any
 * lookup keeps the file. After a file is gone, its parent directory is deleted as well, and
 * File.delete only removes it when it is empty.
 */
package app.clouddrive.upload3;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.UploadLog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import uploadstore.RecordStore;

import appcontext.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public final class GeneratedImageFileCleaner {
    private static final String TAG = "GeneratedImageFiles";
    private static final String DIR_NAME = "generated_images";
    /**
     * The whole name must match: the fixed prefix, exactly 14 digits, .png, and an optional .part
     * suffix.
     */
    private static final String FILENAME_REGEX = "抠图_[0-9]{14}\\.png(?:\\.part)?";

    public static void cleanupFile(String path, String uid) {
        try {
            File file = new File(path).getCanonicalFile();
            if (!isInGeneratedDir(file, uid)) return;
            RecordStore store = new RecordStore(AppContextHolder.getContext());
            // The raw path is counted alongside the canonical and rebuilt forms. Non-zero means
            // local records still refer to the file, or a count failed with -1; in either case the
            // file is kept.
            if (totalSize(store, file, uid, path, true) != 0) return;
            // A file that is already missing still lets the subdirectory be removed. A failed
            // delete keeps both the file and the subdirectory.
            if (!file.exists() || file.delete()) {
                //noinspection ResultOfMethodCallIgnored
                file.getParentFile().delete();
            }
        } catch (Exception e) {
            UploadLog.of(TAG, uid).log("cleanup", e.toString());
        }
    }

    public static void reconcileGeneratedFiles(String uid) {
        try {
            File dir = generatedImagesDir(uid);
            File[] children = dir.listFiles();
            if (children == null) return;
            RecordStore store = new RecordStore(AppContextHolder.getContext());
            for (File child : children) {
                // Stops the sweep as soon as the active session no longer belongs to this uid.
                if (!uid.equals(CloudDriveHelper.getSessionId())) return;
                File[] files = child.listFiles();
                if (files == null) continue;
                for (File file : files) {
                    file = file.getCanonicalFile();
                    if (!isInGeneratedDir(file, uid)) continue;
                    if (totalSize(store, file, uid, null, true) != 0) continue;
                    // The local count is zero here, and refs counts the non-local records. A
                    // positive refs deletes the file at once. Zero deletes it only when the
                    // subdirectory was last modified more than a day ago. A value of -1 keeps it.
                    long refs = totalSize(store, file, uid, null, false);
                    if (refs > 0
                            || (refs == 0
                            && System.currentTimeMillis() - child.lastModified()
                            > TimeUnit.DAYS.toMillis(1))) {
                        if (!file.exists() || file.delete()) {
                            //noinspection ResultOfMethodCallIgnored
                            file.getParentFile().delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            UploadLog.of(TAG, uid).log("reconcile", e.toString());
        }
    }

    /**
     * Uri.encode keeps a uid that contains slashes to a single path segment. The result is
     * canonical, so it compares equal to canonical parent directories.
     */
    private static File generatedImagesDir(String uid) throws IOException {
        return new File(AppContextHolder.getContext().getFilesDir(),
                "clouddrive/" + DIR_NAME + "/" + Uri.encode(uid)).getCanonicalFile();
    }

    public static boolean isValidGeneratedFile(String path, String uid) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(uid)) {
            return false;
        }
        try {
            File file = new File(path).getCanonicalFile();
            return file.isFile() && !file.getName().endsWith(".part") &&
                    isInGeneratedDir(file, uid);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isInGeneratedDir(File file, String uid) throws IOException {
        File dir = file.getParentFile();
        // The file must sit exactly two levels below the uid directory, in a subdirectory named
        // with 1 to 100 letters, digits, underscores or hyphens.
        return !TextUtils.isEmpty(uid) && dir != null &&
                dir.getName().matches("[a-zA-Z0-9_-]{1,100}") &&
                generatedImagesDir(uid).equals(dir.getParentFile()) &&
                file.getName().matches(FILENAME_REGEX);
    }

    private static long totalSize(RecordStore store, File file, String uid, String extraPath, boolean local) {
        // A .part name loses its last five characters, so x.png.part is counted as x.png.
        String filename = file.getName().endsWith(".part") ?
                file.getName().substring(0, file.getName().length() - 5) :
                file.getName();
        HashSet<String> paths = new HashSet<>();
        paths.add(new File(file.getParentFile(), filename).getPath());
        // Rebuilds the same location from the non-canonical files dir. The set collapses it when
        // it equals the first form, so no path is counted twice.
        paths.add(new File(AppContextHolder.getContext().getFilesDir(),
                "clouddrive/" + DIR_NAME + "/" + Uri.encode(uid) + "/" +
                        file.getParentFile().getName() + "/" + filename).getPath());
        if (!TextUtils.isEmpty(extraPath)) {
            paths.add(extraPath);
        }
        long total = 0;
        for (String candidate : paths) {
            long size = store.countRecords(candidate, local);
            // Any failed lookup turns the whole total into -1.
            if (size < 0) return -1;
            total += size;
        }
        return total;
    }
}
