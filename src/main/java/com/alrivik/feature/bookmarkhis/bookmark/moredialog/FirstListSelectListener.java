/*
 * Passes taps from the first menu row of BookmarkMoreDialog to the caller's listener. It dismisses
 * the dialog first and then forwards the action int unchanged; when the listener is null it only
 * dismisses.
 */
package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import com.alrivik.ui.prodialog.AbsProDialog;

public final class FirstListSelectListener implements AbsProDialog.DialogActionListener {
    public final BookmarkMoreDialog dialog;
    public final AbsProDialog.DialogActionListener listener;

    public FirstListSelectListener(BookmarkMoreDialog bookmarkMoreDialog, AbsProDialog.DialogActionListener dialogActionListener) {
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
