/*
 * Updates a user by id and reports back through a UserInfoCallback.
 */
package app.auth;

import com.uc.application.novel.user.UserInfoCallback;

public interface UserUpdater {
    void updateUser(String userId, UserInfoCallback callback);
}
