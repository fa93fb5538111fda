/*
 * Handles taps on AddBookShelfView by asking the reader controller to run the "add_bookshelf"
 * action with empty parameters and then reporting the click with the current book info. The result
 * comes back through AddBookShelfResultListener, which hides the view on success.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.view.View;

import java.util.HashMap;

import novel.reader.report.DalmeRiaReporter;

class AddBookShelfClickListener implements View.OnClickListener {
    final AddBookShelfView view;

    AddBookShelfClickListener(AddBookShelfView v) {
        this.view = v;
    }

    @Override
    public void onClick(View view) {
        AddBookShelfView addBookShelfView = this.view;
        // The callback keeps a reference to this listener so it can reach the view when the action
        // completes.
        AddBookShelfView.getReaderContext(addBookShelfView).dispatchActionWithCallback("add_bookshelf", new HashMap<>(), new AddBookShelfResultListener(this));
        DalmeRiaReporter.reportAddShelfBubbleClick(AddBookShelfView.getReaderContext(addBookShelfView).getReadBookInfo());
    }
}
