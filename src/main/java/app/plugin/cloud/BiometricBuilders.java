/*
 * Static factory that wraps the platform BiometricPrompt.Builder constructor for a given Context;
 * that builder exists from Android API 28.
 */
package app.plugin.cloud;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

/**
 * Creates a BiometricPrompt builder.
 */
public final class BiometricBuilders {
    public static BiometricPrompt.Builder newBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }
}
