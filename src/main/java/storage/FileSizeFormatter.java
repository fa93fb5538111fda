package storage;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

import appcontext.AppContextHolder;

/** Whether a file can be uploaded without asking for the storage permission. */
public final class FileSizeFormatter {

    private FileSizeFormatter() {
    }

    /**
     * True for a file in the app's own storage (files, cache, external files folders), which the
     * app may always read, and for a media file (image, video, audio by its extension), which the
     * media permissions cover; false for an empty path and any other file.
     */
    public static boolean canSkipStoragePermission(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isAppOwned(path) || isMediaFile(path);
    }

    private static boolean isMediaFile(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(new File(path).getName());
        if (TextUtils.isEmpty(extension)) {
            int dot = path.lastIndexOf('.');
            extension = dot >= 0 ? path.substring(dot + 1) : "";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mime != null && (mime.startsWith("image/") || mime.startsWith("video/") || mime.startsWith("audio/"));
    }

    private static boolean isAppOwned(String path) {
        Context context = AppContextHolder.appContext != null ? AppContextHolder.appContext : AppContextHolder.context;
        if (context == null) {
            return false;
        }
        String absolute = new File(path).getAbsolutePath();
        return isUnder(absolute, context.getFilesDir())
                || isUnder(absolute, context.getCacheDir())
                || isUnder(absolute, context.getExternalFilesDir(null))
                || isUnder(absolute, context.getExternalCacheDir());
    }

    private static boolean isUnder(String path, File dir) {
        if (dir == null) {
            return false;
        }
        String root = dir.getAbsolutePath();
        return path.equals(root) || path.startsWith(root + File.separator);
    }
}
