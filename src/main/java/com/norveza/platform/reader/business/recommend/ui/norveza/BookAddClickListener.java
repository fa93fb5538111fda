/*
 * Click handler for a recommended book's add button: through the adapter's enclosing view it adds
 * the book to the shelf and logs the click, then redraws the list.
 */
package com.norveza.platform.reader.business.recommend.ui.norveza;

import android.view.View;

import com.bravadex.android.templates.data.Books;

public final class BookAddClickListener implements View.OnClickListener {
    public final NorvezaRecommendBooksView.BookListAdapter adapter;
    public final Books book;

    public BookAddClickListener(NorvezaRecommendBooksView.BookListAdapter bookListAdapter, Books books) {
        this.adapter = bookListAdapter;
        this.book = books;
    }

    @Override
    public final void onClick(View view) {
        NorvezaRecommendBooksView.BookListAdapter bookListAdapter = this.adapter;
        Books books = this.book;
        bookListAdapter.outerView.addBook(books);
        // Redrawing reruns getView, which re-checks ClickTracker.isBookInShelf for each row.
        bookListAdapter.notifyDataSetChanged();
    }
}
