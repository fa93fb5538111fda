/*
 * Dialog click listener that forwards every click, with its button index and payload, to
 * PageTranslateDialog.handleConfirmClick, along with the dialog and callback it was built with.
 */
package com.alrivik.feature.pagetranslate.banner;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import translateui.DialogCallback;

public final class MarkdownConfig implements ProDialogClickListener {
    public final PageTranslateDialog owner;
    public final DialogCallback callback;

    public MarkdownConfig(PageTranslateDialog pageTranslateDialog, DialogCallback dialogCallback) {
        this.owner = pageTranslateDialog;
        this.callback = dialogCallback;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
        PageTranslateDialog.handleConfirmClick(this.owner, this.callback, proDialog3, i, obj);
        // Returns false for every click, whatever the forwarded handler did.
        return false;
    }
}
