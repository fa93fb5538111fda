/*
 * Called with a user id and a PreferenceCallback when user data updates.
 */
package auth.sms;

import com.uc.application.novel.user.PreferenceCallback;

public interface UserDataListener {
    void onUserUpdated(String userId, PreferenceCallback callback);
}
