package appcontext;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/** The application context and a few process-wide helpers, read from {@link AppContextHolder}. */
public final class AppContext {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AppContext() {
    }

    /** Fails when the application context has not been set up yet. */
    public static void checkInit() {
        if (AppContextHolder.getContext() == null) {
            throw new IllegalStateException("application context is not initialized");
        }
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static Context getInstance() {
        return AppContextHolder.getContext();
    }

    public static Activity getCurrentActivity() {
        return AppContextHolder.getCurrentActivity();
    }

    public static boolean isDebug() {
        return AppContextHolder.isDebug;
    }

    /** Runs the task on the main thread: at once when already there, else posted. */
    public static void runOnMain(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /**
     * Whether audio plays in the separate full audio service rather than the service of the main
     * process; this build keeps playback in the main process.
     */
    public static boolean isFullAudioService() {
        return false;
    }

    /** The first device detail handed to the audio service: the app's version name. */
    public static String getFirstParam() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The second device detail handed to the audio service: the device model. */
    public static String getSecondParam() {
        return Build.MODEL != null ? Build.MODEL : "";
    }
}
