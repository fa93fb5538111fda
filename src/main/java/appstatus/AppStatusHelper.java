package appstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.alrivik.config.RuntimeSettings;

/**
 * Answers questions about the state of the app: how it was installed (new install, cover install,
 * their first run), how far start-up has got, whether it runs in front, and a few switches that
 * depend on the build. The install state is worked out once per process by comparing the version
 * stored by the previous run with the running one.
 */
public final class AppStatusHelper {

    /** Nothing of start-up has run yet. */
    public static final int STATUS_NONE = 0;
    /** The application has started its initialisation. */
    public static final int STATUS_INIT_START = 1;
    /** Start-up has finished: the first screen is drawn. */
    public static final int STATUS_READY = 2;

    /** {@link #getUpdateType()}: a normal start. */
    public static final int UPDATE_TYPE_NORMAL = 0;
    /** {@link #getUpdateType()}: the first run after a new install. */
    public static final int UPDATE_TYPE_NEW_INSTALL = 1;
    /** {@link #getUpdateType()}: the first run after an install over an older version. */
    public static final int UPDATE_TYPE_COVER_INSTALL = 2;

    /** Users count as new for this long after installing. */
    private static final long NEW_USER_PERIOD_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static final String PREFS_NAME = "app_status";
    private static final String KEY_LAST_VERSION = "last_version_code";
    private static final String KEY_LOGIN_HISTORY_DISABLED = "login_history_disabled";

    private static boolean sResolved;
    private static int sUpdateType = UPDATE_TYPE_NORMAL;
    private static long sFirstInstallTime;
    private static long sLastUpdateTime;

    private AppStatusHelper() {
    }

    private static synchronized void resolveInstallState() {
        if (sResolved) {
            return;
        }
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        sResolved = true;
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sFirstInstallTime = info.firstInstallTime;
            sLastUpdateTime = info.lastUpdateTime;
            versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            appbase.Logger2.logError("package info", e);
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastVersion = prefs.getLong(KEY_LAST_VERSION, -1L);
        if (lastVersion < 0) {
            sUpdateType = UPDATE_TYPE_NEW_INSTALL;
        } else if (lastVersion != versionCode) {
            sUpdateType = UPDATE_TYPE_COVER_INSTALL;
        } else {
            sUpdateType = UPDATE_TYPE_NORMAL;
        }
        if (lastVersion != versionCode) {
            prefs.edit().putLong(KEY_LAST_VERSION, versionCode).apply();
        }
    }

    // ---- install state ----

    /** One of the UPDATE_TYPE_ values for this run. */
    public static int getUpdateType() {
        resolveInstallState();
        return sUpdateType;
    }

    public static boolean isNewInstallFirstRun() {
        return getUpdateType() == UPDATE_TYPE_NEW_INSTALL;
    }

    public static boolean isCoverInstallFirstRun() {
        return getUpdateType() == UPDATE_TYPE_COVER_INSTALL;
    }

    /** True while the installed package has never been updated. */
    public static boolean isNewInstall() {
        resolveInstallState();
        return sFirstInstallTime == sLastUpdateTime;
    }

    /** The first run after installing: the place for first-time tips. */
    public static boolean isFirstUse() {
        return isNewInstallFirstRun();
    }

    /** Installed no more than seven days ago. */
    public static boolean isNewUser() {
        resolveInstallState();
        return sFirstInstallTime > 0
                && System.currentTimeMillis() - sFirstInstallTime < NEW_USER_PERIOD_MILLIS;
    }

    /** The install time in milliseconds as a decimal string, empty when unknown. */
    public static String getInstallTime() {
        resolveInstallState();
        return sFirstInstallTime > 0 ? String.valueOf(sFirstInstallTime) : "";
    }

    /** The time in milliseconds of the last install or update of the package. */
    public static Long getUpgradeTime() {
        resolveInstallState();
        return sLastUpdateTime;
    }

    // ---- start-up and foreground ----

    /** One of the STATUS_ values. */
    public static int getStatus() {
        if (RuntimeSettings.sIsStartUpFinish || RuntimeSettings.isStartUpFinish) {
            return STATUS_READY;
        }
        if (RuntimeSettings.sApplicationStartupTimestamp > 0 || RuntimeSettings.sProcessAttachTimeMillis > 0) {
            return STATUS_INIT_START;
        }
        return STATUS_NONE;
    }

    public static boolean isInitStart() {
        return getStatus() >= STATUS_INIT_START;
    }

    public static boolean isReady() {
        return getStatus() == STATUS_READY;
    }

    public static boolean isColdStart() {
        return RuntimeSettings.sIsColdStart;
    }

    public static boolean isForeground() {
        return RuntimeSettings.sIsForeground;
    }

    /** The app is in use: in front of the user. */
    public static boolean isActive() {
        return RuntimeSettings.sIsForeground;
    }

    /** The process was started without a screen and none has come to the front since. */
    public static boolean isBackgroundLaunch() {
        return !RuntimeSettings.sIsForeground && appcontext.AppContextHolder.getTopActivity() == null;
    }

    /** The network is there to fetch fresh data from the server. */
    public static boolean isBuWangAvailable() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- switches ----

    /** The user agreement is always asked for unless the build switch says otherwise. */
    public static boolean shouldSkipPrivacyDialog() {
        return com.alrivik.AppConfig.skipLicense;
    }

    /** A developer web core is only used by a debuggable build. */
    public static boolean shouldDisableDevCore() {
        return !appcontext.AppContextHolder.isDebug;
    }

    /** The stored choice not to keep a login history; off unless set. */
    public static boolean isLoginHistoryDisabled() {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_LOGIN_HISTORY_DISABLED, false);
    }
}
