/*
 * Returns a fresh, unconfigured platform BiometricPrompt.Builder for the context; that class
 * exists from Android API 28.
 */
package app.flutter.bridge;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

public final class BiometricPromptFactory {
    public static BiometricPrompt.Builder createBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }
}
