/*
 * Copies each given file into public external storage and asks the media scanner to index the
 * copy. Media types 0 and 1 go to DCIM/Camera and all other types go to Download. Each copy's name
 * joins a fixed prefix, the lowercased source name, an underscore and the current time in
 * milliseconds, then adds the source extension or falls back to jpg. A failure on one path is
 * caught, so the remaining paths are still copied.
 */
package app.media2;

import android.media.MediaScannerConnection;
import android.os.Environment;

import app.files.FileUtils;

import appcontext.AppContextHolder;

import util.StringUtils2;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class ExportMediaTask implements Runnable {

    public final int mediaType;

    public final List paths;

    public ExportMediaTask(final int mediaType, final List paths) {
        this.mediaType = mediaType;
        this.paths = paths;
    }

    public final void run() {
        String targetFolderName = "Download";
        // The same folder applies to every path in this task, because it is chosen once from
        // mediaType before the loop.
        if (mediaType == 1 ||
                mediaType == 0) {
            targetFolderName = "DCIM/Camera";
        }
        final File rootFile = Environment.getExternalStorageDirectory();
        final String targetFolderPath = rootFile.getAbsolutePath() + File.separator + targetFolderName;
        final Iterator<String> iterator = paths.iterator();
        while (iterator.hasNext()) {
            final String path = iterator.next();
            String lastName = "";
            String cPath = "";
            // Any exception for this path, including one from the copy or the scan, is caught here
            // and the loop goes on to the next path.
            try {
                // Only the name and extension are taken from the lowercased text, so the copy gets
                // a lowercase name, while copyFile still reads from the original path.
                final String lowerPath = path.toLowerCase();
                final int pointIndex = lowerPath.lastIndexOf(".");
                final int vLineIndex = lowerPath.lastIndexOf("/");
                // The text after the last '.' counts as an extension only when it is at most four
                // characters. For "/sdcard/a/photo.png", the length is 19 and the '.' is at 15, so
                // the difference is 4: the extension is "png" and the name is "photo". With no
                // '.', pointIndex is -1, so any path of five or more characters takes this branch
                // and keeps its whole last segment with jpg.
                if (lowerPath.length() - pointIndex >= 6) {
                    lastName = "jpg";
                    cPath = lowerPath.substring(vLineIndex + 1);
                } else {
                    lastName = lowerPath.substring(pointIndex + 1);
                    try {
                        cPath = lowerPath.substring(vLineIndex + 1, pointIndex);
                    } catch (Throwable t) {
                        // no name between the last '/' and the last '.'
                        cPath = "";
                    }
                }
                final String targetPath = targetFolderPath + File.separator
                        + "quark_export_"
                        + cPath
                        + "_"
                        + System.currentTimeMillis();
                String finalTargetPath;
                // lastName is empty when the path ends in '.', for example "/a/b.", and then the
                // copy gets ".jpg".
                if (!StringUtils2.isEmpty(lastName)) {
                    finalTargetPath = targetPath + "." + lastName;
                } else {
                    finalTargetPath = targetPath + ".jpg";
                }
                FileUtils.copyFile(path, finalTargetPath);
                // Scanning the new file makes it appear to gallery and media apps without waiting
                // for a full rescan of storage.
                MediaScannerConnection.scanFile(AppContextHolder.getAppContext(), new String[]{finalTargetPath}, null, null);
            } catch (Throwable tt) {
                tt.toString();
            }
        }
    }
}
