/*
 * Click handler that dismisses the comment dialog it was created with whenever its view is tapped.
 */
package com.alrivik.feature.appcomment;

import android.view.View;

class AppCommentDismissListener implements View.OnClickListener {

    final AppCommentManager.CommentDialog dialog;

    AppCommentDismissListener(AppCommentManager.CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
