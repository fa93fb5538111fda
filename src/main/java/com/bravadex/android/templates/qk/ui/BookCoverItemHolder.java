package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookUDWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookTemplateView;

/**
 * Holder for one book of the horizontal book lists in the 352dp bookshop cards (daily
 * recommended, reading DNA, tags feed): cover and name, no info or score line. Clicks go to the
 * card view's onBookClick.
 */
class BookCoverItemHolder extends BookTemplateView<Object>.ItemRenderer {

    final BookTemplateView owner;

    BookUDWidget bookWidget;

    BookCoverItemHolder(BookTemplateView owner) {
        // ItemRenderer is an inner class of BookTemplateView, so the owner is the enclosing
        // instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public View createItemView(Context context) {
        bookWidget = new BookUDWidget(context);
        // The lists keep 18dp edges and 14dp gaps in the 352dp card: four covers of about 68dp
        // fit.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(owner.dpToPx(68),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bookWidget.setLayoutParams(lp);
        bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
        bookWidget.getBookNameView().setSingleLine(true);
        bookWidget.getBookDisplayView().setVisibility(View.GONE);
        bookWidget.getBookScoreView().setVisibility(View.GONE);
        return bookWidget;
    }

    @Override
    public void bindView(@NonNull View view, @NonNull Object data, int index) {
        bookWidget.bindData((Books) data, index);
        // bindData shows the info and score lines when they have text; this card hides them.
        bookWidget.getBookDisplayView().setVisibility(View.GONE);
        bookWidget.getBookScoreView().setVisibility(View.GONE);
    }
}
