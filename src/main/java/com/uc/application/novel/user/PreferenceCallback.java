/*
 * Reports a preference request's outcome: the preference data, or an error code and message.
 */
package com.uc.application.novel.user;

public interface PreferenceCallback {
    void onSuccess(UserPreferenceResp.UserPreferenceData result);

    void onError(int errorCode, String errorMessage);
}
