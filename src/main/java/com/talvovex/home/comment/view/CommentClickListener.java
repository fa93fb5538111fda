/*
 * Click handler that passes every click on a comment to the static CommentView.handleCommentClick,
 * along with the CommentView this listener was built with.
 */
package com.talvovex.home.comment.view;

import android.view.View;

import listener.SafeClickListener;

/**
 * 评论展示的点击 listener
 *
 */
public final class CommentClickListener extends SafeClickListener {

    final CommentView commentView;

    CommentClickListener(CommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    protected void onSafeClick(View v) {
        CommentView.handleCommentClick(commentView);
    }

}
