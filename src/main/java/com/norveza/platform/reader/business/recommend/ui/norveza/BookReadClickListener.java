/*
 * Click handler for the button of a book already on the shelf: it only asks the enclosing view to
 * open the book, with no tracking event and no list refresh.
 */
package com.norveza.platform.reader.business.recommend.ui.norveza;

import android.view.View;

import com.bravadex.android.templates.data.Books;

public final class BookReadClickListener implements View.OnClickListener {
    public final NorvezaRecommendBooksView.BookListAdapter adapter;
    public final Books book;

    public BookReadClickListener(NorvezaRecommendBooksView.BookListAdapter bookListAdapter, Books books) {
        this.adapter = bookListAdapter;
        this.book = books;
    }

    @Override
    public final void onClick(View view) {
        NorvezaRecommendBooksView.BookListAdapter bookListAdapter = this.adapter;
        bookListAdapter.outerView.openBook(this.book);
    }
}
