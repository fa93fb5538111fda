/*
 * Notifies a user by id and reports back through a UserNotifyCallback.
 */
package app.auth;

import com.uc.application.novel.user.UserNotifyCallback;

public interface UserNotifier {
    void notifyUser(String userId, UserNotifyCallback callback);
}
