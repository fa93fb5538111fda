/*
 * Does the same job as FirstListSelectListener for the second menu row, which exists only when
 * there are more than five entries. It dismisses the dialog and then forwards the unchanged int to
 * a non-null listener.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import com.alrivik.ui.prodialog.AbsProDialog;

public final class SecondListSelectListener implements AbsProDialog.DialogActionListener {
    public final BookmarkMoreDialog dialog;
    public final AbsProDialog.DialogActionListener listener;

    public SecondListSelectListener(BookmarkMoreDialog bookmarkMoreDialog, AbsProDialog.DialogActionListener dialogActionListener) {
        this.dialog = bookmarkMoreDialog;
        this.listener = dialogActionListener;
    }

    @Override // com.alrivik.ui.prodialog.AbsProDialog.DialogActionListener
    public final void onDialogAction(int i) {
        this.dialog.dismiss();
        AbsProDialog.DialogActionListener dialogActionListener = this.listener;
        if (dialogActionListener != null) {
            dialogActionListener.onDialogAction(i);
        }
    }
}
