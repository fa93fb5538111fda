/*
 * Keeps the reply view, post and reply that an image-list action belongs to, in fields fixed at
 * construction. It implements ImageListHost.
 */
package com.norveza.platform.community.quark.post.reply;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.widget.ImageListHost;

public final class ReplyItemActionListener implements ImageListHost {
    public final ReplyItemView replyItemView;
    public final PostInfo postInfo;
    public final ReplyInfo replyInfo;

    public ReplyItemActionListener(ReplyItemView replyItemView, PostInfo postInfo, ReplyInfo replyInfo) {
        this.replyItemView = replyItemView;
        this.postInfo = postInfo;
        this.replyInfo = replyInfo;
    }
}
