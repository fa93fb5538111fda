/*
 * Updates local counts after a delete finishes and tells the comment-change listener which comment
 * was removed. There are two cases: the main comment itself was deleted, or a reply beneath
 * another comment was deleted.
 */
package com.norveza.platform.community.quark.post.reply;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;

import component.ComponentLocator;
import comment.CommentChangeListener;

class DeleteReplyCallback implements CommentDeleteHelper.DeleteResultCallback {
    final ReplyInfo topReply;
    final ReplyInfo replyInfo;
    final ReplyItemView replyItemView;

    DeleteReplyCallback(ReplyItemView replyItemView, ReplyInfo replyInfo, ReplyInfo topReply) {
        this.replyItemView = replyItemView;
        this.replyInfo = replyInfo;
        this.topReply = topReply;
    }

    @Override
    public void onDeleteResult(boolean success, String mid) {
        // A failed delete leaves all counts as they are.
        if (!success) {
            return;
        }
        ReplyInfo topReply = this.topReply;
        ReplyItemView replyItemView = this.replyItemView;
        final ReplyInfo replyInfo = this.replyInfo;
        // A null replyInfo, or one that is the same object as topReply, means topReply is the main
        // comment being deleted.
        if (replyInfo == null || replyInfo == topReply) {
            // 直接删除主评论
            int replyCount = replyItemView.postInfo.getReplyNum();
            // The deleted main comment takes its whole thread with it. For example, a post with 10
            // replies and a main comment with 3 replies under it goes to 10 - 3 - 1 = 6.
            replyItemView.postInfo.setReplyNum(replyCount - topReply.getReplyNum() - 1);
            ComponentLocator.get(CommentChangeListener.class).onReplyDeleted(replyItemView.postInfo, null, topReply);
        } else {
            int replyCount = replyItemView.postInfo.getReplyNum();
            // A nested reply removes exactly one from both the post total and its parent's count,
            // and is dropped from the parent's shown replies.
            replyItemView.postInfo.setReplyNum(replyCount - 1);
            replyInfo.setReplyNum(replyInfo.getReplyNum() - 1);
            replyInfo.removeTopComment(topReply);
            ComponentLocator.get(CommentChangeListener.class).onReplyDeleted(replyItemView.postInfo, replyInfo, topReply);
        }
    }
}
