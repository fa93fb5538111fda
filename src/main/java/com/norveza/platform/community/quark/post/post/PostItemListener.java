package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Told about what happens to a post shown in a card: it was deleted (the list drops its card) or
 * reported by the user.
 */
public interface PostItemListener {
    /** The post was deleted; its card should leave the list. */
    void onPostDeleted(PostInfo postInfo);

    /** The post was reported by the user. Nothing to do by default. */
    default void onPostReported(PostInfo postInfo) {
    }
}
