/*
 * Callback for post detail data: a post list result, a reply result, or a state result carrying a
 * PostListPayload. Each may be delivered as null.
 */
package com.norveza.platform.community.quark.post.detail.repo;

import com.norveza.platform.community.quark.post.bean.PostReplyResult;
import com.norveza.platform.community.quark.post.post.data.model.PostListModel;
import com.norveza.platform.operation.core.StateResult;

import payload.PostListPayload;

import org.jetbrains.annotations.Nullable;

public interface PostDetailCallback {
    void onListResult(@Nullable PostListModel post);

    void onReplyResult(@Nullable PostReplyResult result);

    void onStateResult(@Nullable StateResult<PostListPayload> state);
}
