package storage;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * The reader's folders in the app's private storage, under "novel" in the files folder (the cache
 * under "novel" in the cache folder). Each path ends with a separator, since callers append file
 * names to it directly; the folder is made if missing.
 */
public final class FileDirs {

    private FileDirs() {
    }

    /** The reader's own folder. */
    public static String getBaseDir() {
        return dir(context().getFilesDir(), "novel");
    }

    /** Downloaded reader fonts. */
    public static String getFontDir() {
        return dir(context().getFilesDir(), "novel" + File.separator + "font");
    }

    /** Reader images (the page backgrounds of the skins). */
    public static String getImageDir() {
        return dir(context().getFilesDir(), "novel" + File.separator + "image");
    }

    /** The reader's data (layout and progress records). */
    public static String getDataDir() {
        return dir(context().getFilesDir(), "novel" + File.separator + "data");
    }

    /** The reader's cache, which the system may clear. */
    public static String getCacheDir() {
        return dir(context().getCacheDir(), "novel");
    }

    private static Context context() {
        return AppContextHolder.appContext != null ? AppContextHolder.appContext : AppContextHolder.context;
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
