package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookLRWidget;
import com.bravadex.android.templates.components.BookUDWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.LiteBookshopBookList;
import com.bravadex.android.templates.ui.BookTemplateView;

/**
 * One book of the bookshop book list grid: cover (with its label), name and an info line chosen by
 * the list's displayInfoStyle, as BookLRWidget chooses it (description, author, or the display
 * info). A click reports and opens the book (the renderer's default).
 */
class BookshopBookListItemAdapter extends BookTemplateView<LiteBookshopBookList>.ItemRenderer {

    final BookshopBookListTemplate.BookshopBookListView listView;

    BookUDWidget bookWidget;

    BookshopBookListItemAdapter(BookshopBookListTemplate.BookshopBookListView listView) {
        // ItemRenderer is an inner class of BookTemplateView, so the list view is the enclosing
        // instance.
        listView.super();
        this.listView = listView;
    }

    @Override
    public View createItemView(Context context) {
        bookWidget = new BookUDWidget(context);
        return bookWidget;
    }

    @Override
    public void bindView(@NonNull View view, @NonNull Object data, int position) {
        Books book = (Books) data;
        bookWidget.getBookCoverWidget().setData(book);
        bookWidget.getBookNameView().setText(book.getBookName());
        String info;
        if (listView.displayInfoStyle == BookLRWidget.DISPLAY_DESC) {
            info = !TextUtils.isEmpty(book.getDisplayDesc()) ? book.getDisplayDesc() : book.getDesc();
        } else if (listView.displayInfoStyle == BookLRWidget.DISPLAY_AUTHOR) {
            info = book.getAuthorName();
        } else {
            info = book.getDisplayInfo();
        }
        setOptional(bookWidget.getBookDisplayView(), info);
        setOptional(bookWidget.getBookScoreView(), book.getScore());
        setOptional(bookWidget.getBookCoverLabelView(), book.getLabel());
    }

    private static void setOptional(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
