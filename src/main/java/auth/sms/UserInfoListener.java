/*
 * Called with a user id and a ConductCallback when user info loads.
 */
package auth.sms;

import com.uc.application.novel.user.ConductCallback;

public interface UserInfoListener {
    void onUserLoaded(String userId, ConductCallback callback);
}
