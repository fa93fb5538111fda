/*
 * Result callback for a community follow update: onSuccess may receive null data, while the
 * HttpException passed to onError is marked not null.
 */
package community.follow;

import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.home.service.CommunityFollowUpdateData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FollowUpdateCallback {
    void onSuccess(@Nullable CommunityFollowUpdateData data);

    void onError(@NotNull HttpException e);
}
