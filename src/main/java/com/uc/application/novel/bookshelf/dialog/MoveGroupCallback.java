/*
 * Holds the books to move, the success action and the MoveToGroupDialog it is set on as that
 * dialog's listener.
 */
package com.uc.application.novel.bookshelf.dialog;

import java.util.List;

class MoveGroupCallback implements MoveToGroupDialog.MoveToGroupListener {
    final List items;
    final Runnable onSuccess;
    final MoveToGroupDialog dialog;

    MoveGroupCallback(List items, Runnable onSuccess, MoveToGroupDialog dialog) {
        this.items = items;
        this.onSuccess = onSuccess;
        this.dialog = dialog;
    }
}
