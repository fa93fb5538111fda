package app.flutter.bridge;

import android.hardware.biometrics.BiometricPrompt;

import io.flutter.plugin.common.MethodChannel;

/**
 * The BiometricPrompt counterpart of FingerprintAuthCallback, which answers for it: a success
 * replies true, an error other than a cancel and a failed try show a toast.
 */
class AddSubtitleCallback extends BiometricPrompt.AuthenticationCallback {
    private final FingerprintAuthCallback answer;

    AddSubtitleCallback(BiometricsPlugin plugin, MethodChannel.Result result2) {
        this.answer = new FingerprintAuthCallback(plugin, result2);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // BiometricPrompt's cancel code is the fingerprint manager's (5)
        answer.onAuthenticationError(errorCode, errString);
    }

    @Override
    public void onAuthenticationFailed() {
        answer.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result2) {
        answer.onAuthenticationSucceeded(null);
    }
}
