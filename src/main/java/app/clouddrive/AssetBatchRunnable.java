package app.clouddrive;

import android.content.Context;

import appcontext.AppContextHolder;

/**
 * Tells which app the cloud drive runs in: the main app, whose application id is the namespace of
 * its resources, or the stand-alone cloud drive app built from the same code under its own id.
 */
public final class AssetBatchRunnable {

    private static final String MAIN_APP_ID = com.bririlin.browser.R.class.getPackage() != null
            ? com.bririlin.browser.R.class.getPackage().getName() : "com.bririlin.browser";

    private AssetBatchRunnable() {
    }

    /** True in the main app; false in the stand-alone cloud drive app (or before the app is up). */
    public static boolean isMainApp() {
        Context context = AppContextHolder.getContext();
        return context != null && MAIN_APP_ID.equals(context.getPackageName());
    }
}
