/*
 * Gives a short vibration through the application context's Vibrator, choosing the API by Android
 * version. It does nothing when the service is missing or has no vibrator, and it swallows any
 * exception.
 */
package com.alrivik.feature.study.main.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import appcontext.AppContextHolder;

public class VibrateHelper {
    private static transient ISurgeon $surgeonFlag;

    public static void vibrate() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[0]);
            return;
        }
        try {
            Vibrator vibrator = (Vibrator) AppContextHolder.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    vibrator.vibrate(VibrationEffect.createPredefined(2));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Devices from Android O up to before Q get a 20 ms one-shot at amplitude 50
                    // on the 1 to 255 scale; older devices get a plain 20 ms vibration.
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50));
                } else {
                    vibrator.vibrate(20);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
