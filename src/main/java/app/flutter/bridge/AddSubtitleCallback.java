package app.flutter.bridge;

import android.hardware.biometrics.BiometricPrompt;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

/**
 * The BiometricPrompt counterpart of FingerprintAuthCallback: a success replies true, an error
 * other than a cancel and a failed try show a toast.
 */
class AddSubtitleCallback extends BiometricPrompt.AuthenticationCallback {
    final MethodChannel.Result result;

    AddSubtitleCallback(BiometricsPlugin plugin, MethodChannel.Result result2) {
        this.result = result2;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        if (errorCode != BiometricPrompt.BIOMETRIC_ERROR_CANCELED) {
            ToastManager.getInstance().showToast(errString.toString(), 0);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        ToastManager.getInstance().showToast("验证失败", 0);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result2) {
        super.onAuthenticationSucceeded(result2);
        ToastManager.getInstance().showToast("验证成功", 0);
        result.success(Boolean.TRUE);
    }
}
