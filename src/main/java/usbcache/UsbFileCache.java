package usbcache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import appcontext.AppContextHolder;

/**
 * The local copies of USB device files that the app makes in its cache directory before they are
 * uploaded.
 */
public final class UsbFileCache {

    private UsbFileCache() {
    }

    /**
     * Deletes the copy at the path once it is no longer needed. Only files inside the app's cache
     * directory are deleted; any other path is left alone. False when nothing was deleted.
     */
    public static boolean remove(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        Context context = AppContextHolder.getContext();
        if (context == null || context.getCacheDir() == null) {
            return false;
        }
        try {
            File file = new File(path).getCanonicalFile();
            String cacheDir = context.getCacheDir().getCanonicalPath() + File.separator;
            if (!file.getPath().startsWith(cacheDir) || !file.isFile()) {
                return false;
            }
            return file.delete();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
