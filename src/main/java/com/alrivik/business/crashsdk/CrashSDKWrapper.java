package com.alrivik.business.crashsdk;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.alrivik.business.stat.UtdidHelper;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's side of crash reporting. It keeps custom info (key/value facts about the app state)
 * and the last user actions and custom log lines; when the app dies of an uncaught exception it
 * writes them with the stack trace to files/crash/last_crash.txt before the previous handler
 * runs. Device facts are added only once the privacy agreement is accepted. Custom logs go to the
 * crash SDK when it is there.
 */
public final class CrashSDKWrapper {

    private static final int MAX_ACTIONS = 64;

    private static final Map<String, String> sCustomInfo = new LinkedHashMap<>();
    private static final ArrayDeque<String> sActions = new ArrayDeque<>();
    private static volatile Context sContext;
    private static volatile boolean sAgreed;
    private static volatile boolean sInstalled;

    private CrashSDKWrapper() {
    }

    /** Installs the crash handler; agreed tells whether the privacy agreement is accepted. */
    public static synchronized void init(Context context, boolean agreed) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (!sInstalled) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                writeCrash(thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
            sInstalled = true;
        }
        updateCustomInfo(agreed);
    }

    /**
     * Refreshes the facts about the device and process; with licenseAccepted the device facts
     * (model, system version, device id) are added.
     */
    public static void updateCustomInfo(boolean licenseAccepted) {
        if (licenseAccepted) {
            sAgreed = true;
        }
        putCustomInfo("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        if (sAgreed) {
            putCustomInfo("model", Build.MODEL);
            putCustomInfo("release", Build.VERSION.RELEASE);
            putCustomInfo("utdid", UtdidHelper.getUtdid());
        }
    }

    public static void addCustomInfo(String key, String value) {
        putCustomInfo(key, value);
    }

    public static void putCustomInfo(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (sCustomInfo) {
            if (value == null) {
                sCustomInfo.remove(key);
            } else {
                sCustomInfo.put(key, value);
            }
        }
    }

    private static void record(String kind, String key, String value) {
        String line = SystemClock.elapsedRealtime() + " " + kind + " " + key + " " + value;
        synchronized (sActions) {
            sActions.addLast(line);
            while (sActions.size() > MAX_ACTIONS) {
                sActions.pollFirst();
            }
        }
    }

    public static void addUserAction(String key, String value) {
        record("action", key, value);
    }

    public static void logAction(String key, String value) {
        record("action", key, value);
    }

    public static void addCustomLog(String key, String value) {
        record("log", key, value);
    }

    public static void setForeground(boolean foreground) {
        putCustomInfo("foreground", foreground ? "1" : "0");
        record("state", "foreground", String.valueOf(foreground));
    }

    public static void setWindowFocus(boolean focus) {
        putCustomInfo("window_focus", focus ? "1" : "0");
    }

    public static void onBrowserInitialized() {
        putCustomInfo("browser_initialized", "1");
    }

    /** The app is closing on purpose: a later start will not take this exit for a crash. */
    public static void onExit() {
        putCustomInfo("exiting", "1");
        record("state", "exit", "1");
    }

    /** The crash SDK, or null when it is not available. */
    public static CrashApi getCrashApi() {
        try {
            return CrashApi.getInstance();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    /** Hands a custom log to the crash SDK; without the SDK it is dropped. */
    public static void reportCustomLog(CustomLogInfo info) {
        CrashApi api = getCrashApi();
        if (api != null && info != null) {
            api.generateCustomLog(info);
        }
    }

    public static void uploadCustomLog(CustomLogInfo info) {
        reportCustomLog(info);
    }

    private static void writeCrash(Thread thread, Throwable error) {
        Context context = sContext;
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(dir, "last_crash.txt")), StandardCharsets.UTF_8);
             PrintWriter writer = new PrintWriter(out)) {
            writer.println("thread: " + (thread != null ? thread.getName() : ""));
            synchronized (sCustomInfo) {
                for (Map.Entry<String, String> e : sCustomInfo.entrySet()) {
                    writer.println(e.getKey() + ": " + e.getValue());
                }
            }
            synchronized (sActions) {
                for (String line : sActions) {
                    writer.println(line);
                }
            }
            if (error != null) {
                error.printStackTrace(writer);
            }
        } catch (IOException ignored) {
            // Nothing more can be done while the process is dying.
        }
    }
}
