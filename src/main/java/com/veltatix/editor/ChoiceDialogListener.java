/*
 * Adjust-menu callback that treats confirm and cancel the same: each shows the navigation entry
 * found for the index given at construction in the page's navigation bar, then makes the bottom
 * bar visible again.
 */
package com.veltatix.editor;

import adjust.ui.AdjustMenuFragment;

class ChoiceDialogListener implements AdjustMenuFragment.AdjustCallback {
    final int val$index;
    final PictureEditorPage this$0;

    ChoiceDialogListener(PictureEditorPage this$0, int i) {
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
