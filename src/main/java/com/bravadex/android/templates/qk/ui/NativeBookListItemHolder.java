package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookLRWidget;
import com.bravadex.android.templates.components.BookUDWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.ui.BookTemplateView;

/**
 * One cover of the one-row book list: each item is the row's getItemWidth() wide, so four and a
 * half covers fill the screen. The line under the name follows the row's displayInfoStyle as
 * BookLRWidget chooses it (description, author, or the display info); clicks report and open the
 * book (the renderer's default).
 */
class NativeBookListItemHolder extends BookTemplateView<NativeOneRowMultiBookList>.ItemRenderer {

    final NativeOneRowMultiBookListTemplate.NativeOneRowMultiBookListView listView;

    BookUDWidget bookWidget;

    NativeBookListItemHolder(NativeOneRowMultiBookListTemplate.NativeOneRowMultiBookListView listView) {
        // ItemRenderer is an inner class of BookTemplateView, so the row view is the enclosing
        // instance.
        listView.super();
        this.listView = listView;
    }

    @Override
    public View createItemView(Context context) {
        bookWidget = new BookUDWidget(context);
        bookWidget.setLayoutParams(new ViewGroup.MarginLayoutParams((int) listView.getItemWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bookWidget;
    }

    @Override
    public void bindView(@NonNull View view, @NonNull Object data, int position) {
        Books book = (Books) data;
        bookWidget.bindData(book, position);
        String info;
        if (listView.displayInfoStyle == BookLRWidget.DISPLAY_DESC) {
            info = !TextUtils.isEmpty(book.getDisplayDesc()) ? book.getDisplayDesc() : book.getDesc();
        } else if (listView.displayInfoStyle == BookLRWidget.DISPLAY_AUTHOR) {
            info = book.getAuthorName();
        } else {
            info = book.getDisplayInfo();
        }
        bookWidget.getBookDisplayView().setText(info);
        bookWidget.getBookDisplayView().setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }
}
