/*
 * Confirm-button handler that runs CommentDeleteHelper.deleteReply with the post, mid and callback
 * captured when the dialog was built.
 */
package com.norveza.platform.community.quark.post.reply;

import android.content.DialogInterface;

import com.norveza.platform.community.quark.post.bean.PostInfo;

public final class DeleteReplyClickListener implements DialogInterface.OnClickListener {
    public final PostInfo postInfo;
    public final String mid;
    public final CommentDeleteHelper.DeleteResultCallback callback;

    public DeleteReplyClickListener(PostInfo postInfo, String mid, CommentDeleteHelper.DeleteResultCallback callback) {
        this.postInfo = postInfo;
        this.mid = mid;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Which button was pressed is ignored, because the listener is only attached as the
        // positive button.
        CommentDeleteHelper.deleteReply(postInfo, mid, callback);
    }
}
