package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookLRWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookTemplateView;

/**
 * One book of the top-one rank card's grid. The grid holds the rank's books after the top one,
 * so list position p is the book ranked p + 2 (number p + 2 is shown; clicks report p + 1, the
 * top book being 0). The info line is the book's display info.
 */
class BookItemCreator extends BookTemplateView.ItemRenderer {

    final NativeTopOneRankBookTemplate.TopOneRankBookView rankView;

    BookLRWidget bookWidget;

    BookItemCreator(NativeTopOneRankBookTemplate.TopOneRankBookView rankView) {
        // ItemRenderer is an inner class of BookTemplateView, so the rank view is its enclosing
        // instance.
        rankView.super();
        this.rankView = rankView;
    }

    @Override
    public View createItemView(Context context) {
        bookWidget = new BookLRWidget(context);
        bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
        bookWidget.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bookWidget;
    }

    @Override
    public void bindView(@NonNull View view, @NonNull Object data, int index) {
        if (rankView.getContainerData() != null) {
            bookWidget.setModuleName(rankView.getContainerData().getModuleName());
        }
        bookWidget.setBookData((Books) data, index + 1, 0);
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull Books item, int index) {
        super.onItemClick(view, item, index + 1);
    }
}
