/*
 * Static holder for one Context. setContext replaces it, and getContext returns null until it is
 * set.
 */
package app.downloader;

import android.content.Context;

/**
 * 用于获取 {@link Context} 的类。
 */
public class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }
}
