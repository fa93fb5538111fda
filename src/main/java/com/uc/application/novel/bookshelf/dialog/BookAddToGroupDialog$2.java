/*
 * Opens the soft keyboard and focuses the group name field; CreateGroupDialog posts it 100 ms
 * after construction.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.view.inputmethod.InputMethodManager;

class BookAddToGroupDialog$2 implements Runnable {
    final CreateGroupDialog dialog;

    BookAddToGroupDialog$2(CreateGroupDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Toggles the soft keyboard, with hide flag 2 (HIDE_NOT_ALWAYS), which shows it when hidden,
     * then gives the name field focus.
     */
    @Override
    public void run() {
        ((InputMethodManager) this.dialog.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
        CreateGroupDialog.getNameEdit(this.dialog).requestFocus();
    }
}
