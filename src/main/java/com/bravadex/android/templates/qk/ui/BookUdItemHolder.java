/*
 * Renders one book cell in the mini shelf's horizontal list. createItemView builds and styles a
 * BookUDWidget and keeps it in the bookWidget field. bindView fills that widget from a Books item
 * and sets its right margin from the screen width. onSkinUpdate re-tints the cover's audio icon,
 * and clicks are passed on to the owning shelf view's onBookClick.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookUDWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

/**
 * One holder owns one widget. bindView and onSkinUpdate dereference bookWidget, so createItemView
 * must run on this holder before either of them.
 */
class BookUdItemHolder extends BookTemplateView<NativeOneRowMultiBookList>.ItemRenderer {

    final NativeMiniShelfTemplate.NativeMiniShelfView shelfView;

    BookUDWidget bookWidget;

    BookUdItemHolder(NativeMiniShelfTemplate.NativeMiniShelfView shelfView) {
        // ItemRenderer is an inner class of BookTemplateView, so its constructor needs an
        // enclosing instance; the shelf view passed in serves as that instance.
        shelfView.super();
        this.shelfView = shelfView;
    }

    @Override
    public void bindView(@NonNull View view, @NonNull Object data, int index) {
        // The cast throws ClassCastException if the list holds anything other than Books.
        Books book = (Books)data;
        bookWidget.getBookCoverView().setData(book);
        bookWidget.getBookCoverWidget().reset();
        bookWidget.getBookNameView().setText(book.getBookName());

        // spread 3.5 covers over the width left beside the shelf button, at most 20dp apart
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bookWidget.getLayoutParams();
        float maxWidth = DensityUtils.getScreenWidth(shelfView.getContext());
        // For example, on a screen 360dp wide: (360 - 108 - 58 × 3.5) / 3 = (360 - 108 - 203) / 3
        // ≈ 16.3dp, which is under the cap. At 412dp the result is ≈ 33.7dp, so the next check
        // lowers it to 20dp.
        float margin = (maxWidth - shelfView.dpToPx(108) - shelfView.dpToPx(58) * 3.5f) / 3;
        if (margin > shelfView.dpToPx(20)) {
            margin = shelfView.dpToPx(20);
        }
        // Very narrow screens make the formula negative, so the margin is floored at zero instead
        // of pulling neighbouring cells into overlap.
        if (margin < 0) {
            margin = 0;
        }
        // The int cast drops the fraction, so 16.3 becomes 16.
        lp.rightMargin = (int)margin;
        bookWidget.setLayoutParams(lp);

        // The label is shown only for a non-empty label. The GONE branch also clears a label that
        // an earlier bind of this same widget made visible.
        if (!TextUtils.isEmpty(book.getLabel())) {
            bookWidget.getBookCoverLabelView().setVisibility(View.VISIBLE);
            bookWidget.getBookCoverLabelView().setText(book.getLabel());
        } else {
            bookWidget.getBookCoverLabelView().setVisibility(View.GONE);
        }
    }

    @Override
    public View createItemView(Context context) {
        bookWidget = new BookUDWidget(context);
        // The fixed 58dp cell width is the per-cover width the margin formula in bindView assumes.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(shelfView.dpToPx(58),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bookWidget.setLayoutParams(lp);

        bookWidget.getBookNameView().setMaxLines(1);
        bookWidget.getBookNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        bookWidget.getBookNameView().setTypeface(Typeface.DEFAULT);
        bookWidget.getBookNameView().setIncludeFontPadding(true);
        bookWidget.getBookDisplayView().setVisibility(View.GONE);
        bookWidget.getBookScoreView().setVisibility(View.GONE);

        // The cover is sized to 54dp, so it sits inside the 58dp cell.
        ViewSizeUtils.resize(bookWidget.getBookCoverView(), shelfView.dpToPx(54));
        bookWidget.setSpacing(8);
        return bookWidget;
    }

    @Override
    public void onSkinUpdate() {
        // A cover may have no audio icon drawable, so the filter is applied only when one is
        // present.
        Drawable audioIcon = bookWidget.getBookCoverView().getAudioIconDrawable();
        if (audioIcon != null) {
            audioIcon.setColorFilter(SkinHelper.getContextColorFilter(shelfView.getContext()));
        }
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull Books item, int index) {
        shelfView.onBookClick(item, index);
    }
}
