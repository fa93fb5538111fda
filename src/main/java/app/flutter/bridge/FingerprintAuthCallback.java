/*
 * FingerprintManager callback that turns the legacy fingerprint outcome into one boolean answer
 * for a Flutter call. An error answers FALSE and success answers TRUE, each with a toast. A
 * non-matching finger only shows a toast and leaves the call open for another try.
 */
package app.flutter.bridge;

import android.hardware.fingerprint.FingerprintManager;

import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    final MethodChannel.Result result;

    FingerprintAuthCallback(BiometricsPlugin plugin, MethodChannel.Result result2) {
        this.result = result2;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // 5 is FingerprintManager's FINGERPRINT_ERROR_CANCELED code, which answers FALSE without
        // showing a toast.
        if (errMsgId != 5) {
            ToastManager.getInstance().showToast(errString.toString(), 0);
        }
        result.success(Boolean.FALSE);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        ToastManager.getInstance().showToast("验证失败", 0);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result2) {
        super.onAuthenticationSucceeded(result2);
        ToastManager.getInstance().showToast("验证成功", 0);
        result.success(Boolean.TRUE);
    }
}
