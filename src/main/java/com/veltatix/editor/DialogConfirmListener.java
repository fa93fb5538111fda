/*
 * Filter-fragment callback where confirm and cancel take one path: look up the navigation entry
 * for the captured index, show it in the navigation bar, then restore the page's bottom bar.
 */
package com.veltatix.editor;

import app.filter.FilterFragment;

class DialogConfirmListener extends FilterFragment.FilterCallback {
    final int val$index;
    final PictureEditorPage this$0;

    DialogConfirmListener(PictureEditorPage this$0, int i) {
        this.this$0 = this$0;
        this.val$index = i;
    }

    @Override
    public void onConfirm() {
        this.this$0.navigationBar.show(this.this$0.findNavigation(this.this$0.navigationBar, this.val$index));
        this.this$0.setBottomBarVisible(true);
    }

    @Override
    public void onCancel() {
        this.this$0.navigationBar.show(this.this$0.findNavigation(this.this$0.navigationBar, this.val$index));
        this.this$0.setBottomBarVisible(true);
    }
}
