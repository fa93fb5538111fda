/*
 * Passes a BiometricPrompt outcome back to a Flutter MethodChannel.Result as a Boolean and reports
 * every outcome through AttachmentComponent.reportResult. Success replies true. Errors reply
 * false, except for two codes that reply true when a stored flag is set. A failed attempt only
 * reports and does not reply, because the prompt stays open after a non-matching attempt.
 */
package app.flutter.bridge;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.alrivik.feature.saveform.SaveFormConstants.AuthenticationErrorType;
import com.alrivik.ui.toast.ToastManager;

import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;

import cms.CmsConfig;
import fv2.KeyValueStore;

class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    /**
     * This is the channel result to answer. A MethodChannel.Result accepts only one reply, and
     * each path below sends at most one.
     */
    final MethodChannel.Result result;

    /**
     * The BookStatParams argument is not stored; only the channel result is kept.
     */
    BiometricAuthCallback(BookStatParams bookParams, MethodChannel.Result channelResult) {
        this.result = channelResult;
    }

    @Override
    public void onAuthenticationError(int errorCode, @NonNull @NotNull CharSequence errorMsg) {
        boolean error = false;
        boolean replied = false;
        // When the CMS switch cms_authentication_error_handle_enable is off (it defaults to on),
        // no toast is shown and the reply is false for every error code.
        if (CmsConfig.getBoolean("cms_authentication_error_handle_enable", true)) {
            SaveFormConstants.AuthenticationErrorType type;
            // The code is compared against the AuthenticationErrorType constants in turn. A code
            // that matches none of them shows nothing and falls through to the false reply.
            if (SaveFormConstants.AuthenticationErrorType.ERROR_HW_UNAVAILABLE.getCode() == errorCode) {
                type = SaveFormConstants.AuthenticationErrorType.ERROR_HW_UNAVAILABLE;
                ToastManager.getInstance().showToast(type.getDesc(), 0);
            } else if (SaveFormConstants.AuthenticationErrorType.ERROR_CANCELED.getCode() == errorCode) {
                type = SaveFormConstants.AuthenticationErrorType.ERROR_CANCELED;
                ToastManager.getInstance().showToast(type.getDesc(), 0);
            } else if (SaveFormConstants.AuthenticationErrorType.ERROR_LOCKOUT.getCode() == errorCode) {
                type = SaveFormConstants.AuthenticationErrorType.ERROR_LOCKOUT;
                ToastManager.getInstance().showToast(type.getDesc(), 0);
            } else if (SaveFormConstants.AuthenticationErrorType.ERROR_UNABLE_TO_PROCESS.getCode() == errorCode) {
                type = SaveFormConstants.AuthenticationErrorType.ERROR_UNABLE_TO_PROCESS;
                ToastManager.getInstance().showToast(type.getDesc(), 0);
            } else if (SaveFormConstants.AuthenticationErrorType.ERROR_USER_CANCELED.getCode() == errorCode) {
                type = SaveFormConstants.AuthenticationErrorType.ERROR_USER_CANCELED;
                // With the stored flag set, a user cancel is answered true instead of showing a
                // toast, and setting replied stops the false reply below.
                if (!KeyValueStore.getBoolean("6972A2F4D71D0F8B", false)) {
                    ToastManager.getInstance().showToast(type.getDesc(), 0);
                } else {
                    this.result.success(Boolean.valueOf(true));
                    replied = true;
                }
            } else if (SaveFormConstants.AuthenticationErrorType.ERROR_HW_NOT_PRESENT.getCode() == errorCode) {
                type = SaveFormConstants.AuthenticationErrorType.ERROR_HW_NOT_PRESENT;
                if (!KeyValueStore.getBoolean("6972A2F4D71D0F8B", false)) {
                    ToastManager.getInstance().showToast(type.getDesc(), 0);
                } else {
                    this.result.success(Boolean.valueOf(true));
                    replied = true;
                }
            }
        }
        // The replied flag keeps the result from being answered twice, since the channel accepts
        // only one reply.
        if (!replied) {
            this.result.success(Boolean.valueOf(false));
        }
        // The report text is the message followed directly by the code; for example, message
        // Canceled with code 5 gives Canceled5.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(errorMsg);
        stringBuilder.append(errorCode);
        AttachmentComponent.reportResult(error, stringBuilder.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        // This only reports the attempt and sends no reply, so the result stays open for a later
        // success or error callback.
        AttachmentComponent.reportResult(false, "failed");
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull @NotNull BiometricPrompt.AuthenticationResult authResult) {
        // Replies true first and then reports success.
        this.result.success(Boolean.valueOf(true));
        AttachmentComponent.reportResult(true, "success");
    }
}
