/*
 * Click listener that passes each clicked view to AIUgcCommentEditView.onEmptyClick.
 */
package com.talvovex.home.comment.edit;

import android.view.View;

public final class CommentEditClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        AIUgcCommentEditView.onEmptyClick(view);
    }
}
