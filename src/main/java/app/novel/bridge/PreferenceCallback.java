/*
 * Listener for the encrypted book-to-channel request. It passes the preference data to the wrapped
 * callback on success, and the error code and message on failure.
 */
package app.novel.bridge;

import com.uc.application.novel.user.UserPreferenceResp;

import http.EncryptedHttpListener;

public class PreferenceCallback extends EncryptedHttpListener {
    final com.uc.application.novel.user.PreferenceCallback callback;

    PreferenceCallback(UserPreferenceBridge bridge, com.uc.application.novel.user.PreferenceCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onResponse(UserPreferenceResp response) {
        // A null response, or a response without preference data, produces no callback at all,
        // whereas errors are always forwarded.
        if (response != null) {
            if (response.getUserPreferenceData() != null) {
                this.callback.onSuccess(response.getUserPreferenceData());
            }
        }
    }

    @Override
    protected void onRequestError(int errorCode, String message) {
        // The callback is used here and on success without a null check, so it must be non-null
        // when the listener is built.
        this.callback.onError(errorCode, message);
    }
}
