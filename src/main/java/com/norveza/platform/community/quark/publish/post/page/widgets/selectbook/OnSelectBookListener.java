package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.DialogInterface;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/** What the book picker dialog reports back to the page that opened it. */
public interface OnSelectBookListener extends DialogInterface.OnDismissListener {

    /** A text about a book to insert at the cursor (e.g. a share line). */
    void onInsertText(String shareText);

    /** Books to add on top of those already chosen (append mode). */
    void onBooksAdded(List<Books> books);

    /** The full new selection of books. */
    void onBooksSelected(List<Books> books);
}
