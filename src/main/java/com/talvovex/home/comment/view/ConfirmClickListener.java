/*
 * Click handler for the confirm button of the comment delete dialog. On click it calls onConfirm
 * on the CommentDeleteView's callback, and skips the call while that callback is null.
 */
package com.talvovex.home.comment.view;

import android.view.View;

import listener.SafeClickListener;

/**
 * 评论删除弹窗中的点击监听
 *
 */
public final class ConfirmClickListener extends SafeClickListener {

    final CommentDeleteView deleteView;

    ConfirmClickListener(CommentDeleteView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    protected void onSafeClick(View v) {
        if (deleteView.callback != null) {
            deleteView.callback.onConfirm();
        }
    }

}
