/*
 * Sends the editor's log through one shared config: each level method passes its priority to log,
 * which drops the line while the switch is off and otherwise writes it to the Android log, then to
 * the listener if one is set.
 */
package com.veltatix.base.utils;

import android.util.Log;

/**
 * The editor's log. Lines go to the Android log while the log switch is on, and to the listener
 * set in the config.
 */
public final class LogUtils {
    /** Gets each line that is logged. */
    public abstract static class OnLogListener {
        public void onLog(int priority, String tag, String msg) {
        }
    }

    public static final class Config {
        /**
         * Volatile, so a switch set on one thread is seen by loggers on others; logging starts on.
         */
        private volatile boolean mLogSwitch = true;
        private volatile OnLogListener mListener;

        public Config setLogSwitch(boolean on) {
            mLogSwitch = on;
            return this;
        }

        public boolean isLogSwitch() {
            return mLogSwitch;
        }

        public Config setOnLogListener(OnLogListener listener) {
            mListener = listener;
            return this;
        }
    }

    private static final Config CONFIG = new Config();

    private LogUtils() {
    }

    public static Config getConfig() {
        return CONFIG;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (!CONFIG.mLogSwitch) {
            return;
        }
        // String.valueOf prints a null message as "null"; the listener still gets the message
        // unchanged, null included.
        Log.println(priority, tag, String.valueOf(msg));
        // Read once into a local, so a listener cleared on another thread between the check and
        // the call cannot be called as null.
        OnLogListener l = CONFIG.mListener;
        if (l != null) {
            l.onLog(priority, tag, msg);
        }
    }
}
