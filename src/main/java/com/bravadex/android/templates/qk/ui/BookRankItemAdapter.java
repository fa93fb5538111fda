/*
 * Renders one book cell of the rank grid owned by a BookRankTemplate.BookRankView, and reads that
 * view's flatScroll, lastRowStartIndex, flatItemWidth and displayInfoStyle fields. createView
 * builds a padded FrameLayout around a BookLRWidget and keeps the widget. bindItem fills that
 * widget and, in flat-scroll mode, resizes it. onItemClick opens the book and records the click
 * through the view. bindItem depends on createView having run on the same instance, because
 * createView is where bookWidget is assigned.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookLRWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.DensityUtils;

class BookRankItemAdapter extends BookTemplateView<BookMixRankList>.ItemRenderer {
    final int itemWidth;
    final BookRankTemplate.BookRankView rankView;
    /**
     * Assigned in createView and reused by every later bindItem call on this instance.
     */
    BookLRWidget bookWidget;

    BookRankItemAdapter(BookRankTemplate.BookRankView rankView, int itemWidth) {
        // ItemRenderer is an inner class of BookTemplateView, so rankView is passed as its
        // enclosing instance.
        rankView.super();
        this.rankView = rankView;
        this.itemWidth = itemWidth;
    }

    @Override
    public void bindItem(@NonNull View itemView, @NonNull Object o, int pos) {
        final Books item = (Books) o;
        bookWidget.setModuleName(rankView.getContainerData().getModuleName());
        bookWidget.setBookData(item, pos, rankView.displayInfoStyle);
        if (rankView.flatScroll) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bookWidget.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int width = itemWidth;
            // Items in the last group of four use the wider flatItemWidth; for example, with 10
            // books lastRowStartIndex is 8, so positions 8 and 9 get the wider width and positions
            // 0 to 7 keep itemWidth.
            if (pos >= rankView.lastRowStartIndex) {
                width = rankView.flatItemWidth;
            }
            // Layout params are reassigned only when the width or right margin differs, so
            // rebinding an unchanged cell does not request a new layout.
            if (layoutParams.width != width || layoutParams.rightMargin != 0) {
                layoutParams.width = width;
                layoutParams.rightMargin = 0;
                bookWidget.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public View createView(Context context) {
        FrameLayout layout = new FrameLayout(rankView.context);
        if (rankView.flatScroll) {
            // Flat mode pads only the left edge, while the grid mode pads both sides by 16dp.
            layout.setPadding(DensityUtils.dip2px(rankView.context, 16), 0, 0, 0);
        } else {
            layout.setPadding(DensityUtils.dip2px(rankView.context, 16), 0, DensityUtils.dip2px(rankView.context, 16), 0);
        }
        bookWidget = new BookLRWidget(context);
        bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
        // Flat cells start at the fixed itemWidth, which bindItem later adjusts; grid cells wrap
        // their content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rankView.flatScroll ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(bookWidget, params);
        return layout;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull Books item, int pos) {
        SchemeNavigator.openBook(item.toHashMap(), rankView.getContainerData());
        // Records the click trace from the currently selected rule and rank tabs before the click
        // report is sent.
        rankView.saveClickTrace(item);
        ClickReporter.reportBookClick(rankView.getContainerData(), item, null, pos, null);
    }
}
