/*
 * Finishes a quick comment after an account result. For result code -3 it submits the owner's
 * selected prompt text with the owner's open comment parameters through the owner's view model.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;
import com.norveza.platform.framework.api.AccountManagerApi;

final class LoginResultCallback implements AccountManagerApi.ResultCallback {
    final QuickCommentView owner;

    LoginResultCallback(QuickCommentView quickCommentView) {
        this.owner = quickCommentView;
    }

    @Override
    public final void onResult(int i) {
        String str;
        // Any other code does nothing. The owner's fields are read when the result arrives, so the
        // latest selection is used, and with no selection the text passed is null.
        if (i == -3) {
            QuickCommentView quickCommentView = this.owner;
            QuickCommentBean.QuickComment quickComment = quickCommentView.selectedComment;
            if (quickComment != null) {
                str = quickComment.getText();
            } else {
                str = null;
            }
            quickCommentView.viewModel.submitComment(str, quickCommentView.openCommentInputParams);
        }
    }
}
