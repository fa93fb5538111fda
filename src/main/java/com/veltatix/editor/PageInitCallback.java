/*
 * Prompt-dialog callback that leaves the page through exitPage only when the user confirms; a
 * declined prompt changes nothing.
 */
package com.veltatix.editor;

import prompt.PromptDialogs;

class PageInitCallback implements PromptDialogs.PromptResultCallback {
    final PictureEditorPage this$0;

    PageInitCallback(PictureEditorPage this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onResult(boolean confirmed) {
        if (confirmed) {
            this.this$0.exitPage();
        }
    }
}
