/*
 * Click handler for a whole recommended-book row: through the adapter's enclosing view it opens
 * the book, logs a click event, then fires the selection callback.
 */
package com.norveza.platform.reader.business.recommend.ui.norveza;

import android.view.View;

import com.bravadex.android.templates.data.Books;

public final class BookItemClickListener implements View.OnClickListener {
    public final NorvezaRecommendBooksView.BookListAdapter adapter;
    public final Books book;

    public BookItemClickListener(NorvezaRecommendBooksView.BookListAdapter bookListAdapter, Books books) {
        this.adapter = bookListAdapter;
        this.book = books;
    }

    @Override
    public final void onClick(View view) {
        NorvezaRecommendBooksView.BookListAdapter bookListAdapter = this.adapter;
        Books books = this.book;
        bookListAdapter.outerView.openBook(books);
        // Logged as a click, not an exposure, and only after openBook has run.
        bookListAdapter.outerView.trackClick(false, "chapter_recom_book_clk", books);
        bookListAdapter.outerView.onBookItemSelected();
    }
}
