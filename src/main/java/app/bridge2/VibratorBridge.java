/*
 * Answers, through one shared instance, whether the app holds the VIBRATE permission, checked
 * against the process-wide application context on each call.
 */
package app.bridge2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app may vibrate: it holds the VIBRATE permission.
 */
public final class VibratorBridge {

    private static final VibratorBridge INSTANCE = new VibratorBridge();

    private VibratorBridge() {
    }

    public static VibratorBridge getInstance() {
        return INSTANCE;
    }

    public boolean canVibrate() {
        Context context = appcontext.AppContextHolder.getContext();
        // With no context yet the check can't run, so vibration counts as not allowed.
        if (context == null) {
            return false;
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }
}
