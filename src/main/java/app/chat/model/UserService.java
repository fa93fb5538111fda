/*
 * Accepts the current user's id through setUserId.
 */
package app.chat.model;

import org.jetbrains.annotations.NotNull;

public interface UserService extends MsgShareFileService {
    void setUserId(@NotNull String userId);
}
