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
 * Holder for one of the four books in the daily recommended card's list. Clicks go to the card
 * view's onBookClick.
 */
class RecommendedBookHolder extends BookTemplateView<Object>.ItemRenderer {

    final QuarkDailyRecommendedTemplate.QuarkBookRecommendedView owner;

    BookUDWidget bookWidget;

    RecommendedBookHolder(QuarkDailyRecommendedTemplate.QuarkBookRecommendedView owner) {
        // ItemRenderer is an inner class of BookTemplateView, so the owner is the enclosing
        // instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public View createItemView(Context context) {
        bookWidget = new BookUDWidget(context);
        // Four covers share the 352dp card: 18dp side margins and three 14dp gaps leave about
        // 68dp for each.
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
