package loader;

import android.content.Context;

import java.io.File;

import appcontext.AppContextHolder;

/** The reader's folders in the app's private storage. */
public final class FileDirs {

    private FileDirs() {
    }

    /** The folder the reader keeps the books' files in ("novel/book" under the files folder). */
    public static String getBookDir() {
        Context context = AppContextHolder.appContext != null ? AppContextHolder.appContext : AppContextHolder.context;
        File dir = new File(context.getFilesDir(), "novel" + File.separator + "book");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The reader's cache folder (novel/cache under the app's cache dir), made when missing. */
    public static String getCacheDir() {
        Context context = AppContextHolder.appContext != null ? AppContextHolder.appContext : AppContextHolder.context;
        File dir = new File(context.getCacheDir(), "novel" + File.separator + "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
