package app.flutter.bridge;

import android.os.Build;

/**
 * Guards the use of BiometricPrompt, which exists only from Android API level 28.
 */
final class BiometricApiGuard {
    private BiometricApiGuard() {
    }

    /**
     * Throws UnsupportedOperationException below API level 28.
     */
    static void check() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            throw new UnsupportedOperationException("BiometricPrompt needs API level 28, device has " + Build.VERSION.SDK_INT);
        }
    }
}
