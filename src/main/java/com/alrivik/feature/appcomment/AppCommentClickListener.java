/*
 * Click handler that passes a tap to the comment dialog's static onStarSelected method, together
 * with the fixed star index this listener was created for.
 */
package com.alrivik.feature.appcomment;

import android.view.View;

class AppCommentClickListener implements View.OnClickListener {

    final AppCommentManager.CommentDialog dialog;

    final int index;

    AppCommentClickListener(AppCommentManager.CommentDialog dialog, int index) {
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        AppCommentManager.CommentDialog.onStarSelected(dialog, index);
    }
}
