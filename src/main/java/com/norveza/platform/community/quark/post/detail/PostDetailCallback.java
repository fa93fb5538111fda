/*
 * Receives tab selection, page changes, reply taps, reply actions and retry requests from the
 * post-detail listeners.
 */
package com.norveza.platform.community.quark.post.detail;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PostDetailCallback {

    void onTabSelect(int position);

    void onPageChange(int page);

    void onReplyClick(@NotNull ReplyInfo reply);

    /**
     * The shown listeners pass three nulls together with a comment-create tracking call, or
     * forward a reply item's view, reply and parent.
     */
    void onReplyAction(@Nullable ReplyItemView view, @Nullable ReplyInfo reply, @Nullable ReplyInfo parent);

    void onRetry();
}
