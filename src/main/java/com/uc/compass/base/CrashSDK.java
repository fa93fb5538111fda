package com.uc.compass.base;

import android.os.Bundle;
import android.util.Log;

/**
 * Files a custom report with the crash reporter: the text, under a category, with options (add
 * header/footer/logcat, upload now). Without a crash reporter in the app, the report goes to the
 * log.
 */
public final class CrashSDK {
    private CrashSDK() {
    }

    public static void generateCustomLog(CharSequence content, String category, Bundle options) {
        Log.w("CrashSDK", "[" + category + "] " + content + (options != null ? " " + options : ""));
    }
}
