package storage;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;

/** Where the novel downloads are stored, for the free-space check before a download. */
public final class AudioBinderInterface {

    private AudioBinderInterface() {
    }

    /**
     * The app's external files directory when the shared storage is mounted, otherwise its
     * internal files directory; "" before the app context is set.
     */
    public static String getStoragePath() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
