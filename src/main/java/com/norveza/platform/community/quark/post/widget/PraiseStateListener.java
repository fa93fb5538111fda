/*
 * Declares a BaseCallback that receives a possibly null post id, whether the post is now praised,
 * and the praise count as a long.
 */
package com.norveza.platform.community.quark.post.widget;

import org.jetbrains.annotations.Nullable;

import locator.BaseCallback;

/**
 * 帖子点赞，取消点赞结果回调
 */
public interface PraiseStateListener extends BaseCallback {

    void onPraiseUpdated(@Nullable String postId, boolean isPraised, long praiseCount);
}
