/*
 * Receives the outcome of the add_bookshelf action and, only when it is true, posts a task through
 * ThreadManager that hides the owning AddBookShelfView.
 */
package com.uc.application.novel.readerbusiness.ui;

import com.uc.application.novel.readerbusiness.action.ReaderAction;
import com.ucweb.common.util.thread.ThreadManager;

public final class AddBookShelfResultListener implements ReaderAction.ResultCallback {
    public final AddBookShelfClickListener owner;

    public AddBookShelfResultListener(AddBookShelfClickListener addBookShelfClickListener) {
        owner = addBookShelfClickListener;
    }

    @Override // com.uc.application.novel.readerbusiness.action.ReaderAction.ResultCallback
    public final void onReceiveValue(Object obj) {
        // The result is cast to Boolean without a check, so the action must deliver a non-null
        // Boolean or this line throws.
        boolean z = ((Boolean) obj).booleanValue();

        AddBookShelfClickListener addBookShelfClickListener = this.owner;
        if (z) {
            int i = AddBookShelfView.STATE_DEFAULT;
            AddBookShelfView addBookShelfView = addBookShelfClickListener.view;
            // Hiding is posted through ThreadManager rather than done inline, so it runs later on
            // the queue chosen by the first argument.
            ThreadManager.post(2, () -> {
                AddBookShelfView.hideSelf(addBookShelfView);
            });
        }
    }
}
