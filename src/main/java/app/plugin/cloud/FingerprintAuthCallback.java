/*
 * Fingerprint authentication listener. It shows the system error text as a toast, shows a toast on
 * each failed attempt, and on success shows a toast and completes the Flutter result with true.
 * Only onAuthenticationSucceeded calls result.success, and the plugin constructor argument is not
 * kept.
 */
package app.plugin.cloud;

import android.hardware.fingerprint.FingerprintManager;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

/**
 * 指纹验证回调。
 */
class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    final MethodChannel.Result result;
    FingerprintAuthCallback(BiometricPlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // FingerprintManager defines 5 as FINGERPRINT_ERROR_CANCELED, so a canceled operation
        // returns here without a toast.
        if (errorCode == 5) {
            return;
        }
        // The system-provided error text is shown as is, with toast duration 0.
        ToastManager.getInstance().showToast(errString.toString(), 0);
    }
    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        ToastManager.getInstance().showToast("\u9a8c\u8bc1\u5931\u8d25", 0);
    }
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        ToastManager.getInstance().showToast("\u9a8c\u8bc1\u6210\u529f", 0);
        Boolean success = Boolean.TRUE;
        // This is the only place the Flutter result is answered in this class.
        this.result.success(success);
    }
}
