/*
 * Binds one search-result book into an inflated row. The cover is sized from the parent width, and
 * the name, info, description and bottom text are converted through SearchTextHelper and given
 * fixed text sizes. Colors are reapplied on every call, including for a null book, which leaves
 * the previous texts in place.
 */
package com.norveza.platform.search.template.result;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.ui.CoverUtils;
import com.bririlin.browser.R;
import com.norveza.platform.search.result.data.SearchBook;

import textutil.SearchTextHelper;

public class SearchResultItemView extends LinearLayout {
    private BookCoverWidget coverWidget;
    private TextView nameView;
    private TextView infoView;
    private TextView descView;
    private TextView bottomTextView;
    private int bookWidth, bookHeight;

    public SearchResultItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_author_book_item, this);
        coverWidget = view.findViewById(R.id.tpl_imageview);
        nameView = view.findViewById(R.id.tpl_book_name);
        infoView = view.findViewById(R.id.tpl_book_display_info);
        descView = view.findViewById(R.id.tpl_book_desc);
        bottomTextView = view.findViewById(R.id.tpl_book_bottomtext);
        coverWidget.getBookCoverView().setMask(false);
    }

    public void bindBook(SearchBook.SearchResultBook book, int parentWidth) {
        if (book != null) {
            // The cover takes 20% of the parent width, and its height follows from CoverUtils; for
            // example, a 1000 px parent gives a 200 px wide cover.
            bookWidth = (int) (parentWidth * 0.2);
            bookHeight = CoverUtils.getCoverHeight(bookWidth);
            coverWidget.setImageUrl(book.getImgUrl());
            coverWidget.setCornerData(book.getCornerTagExt());
            // The layout size is overwritten only when both values are positive, so a zero parent
            // width keeps the layout's own size.
            if (bookHeight > 0 && bookWidth > 0) {
                coverWidget.getLayoutParams().height = bookHeight;
                coverWidget.getLayoutParams().width = bookWidth;
            }
            Spannable spannable = SearchTextHelper.toSpannable(book.getDisplayBookName());
            nameView.setText(spannable);
            // A null info string hides its row, while an empty but non-null string still shows it.
            if (book.getDisplayInfo() != null) {
                spannable = SearchTextHelper.toSpannable(book.getDisplayInfo());
                infoView.setText(spannable);
                infoView.setVisibility(VISIBLE);
            } else {
                infoView.setVisibility(GONE);
            }
            // If the description or bottom text is empty, that view's text is cleared.
            if (!TextUtils.isEmpty(book.getDesc())) {
                // All whitespace, including line breaks, is removed, so "a b\nc" shows as "abc".
                spannable = SearchTextHelper.toSpannable(book.getDesc().replaceAll("\\s*", ""));
                descView.setText(spannable);
            } else {
                descView.setText("");
            }
            if (!TextUtils.isEmpty(book.getBottomText())) {
                spannable = SearchTextHelper.toSpannable(book.getBottomText());
                bottomTextView.setText(spannable);
            } else {
                bottomTextView.setText("");
            }
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getTextSizePx(getContext(), 16));
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getTextSizePx(getContext(), 12));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getTextSizePx(getContext(), 12));
            bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DimenUtils.getTextSizePx(getContext(), 12));
        }
        // These color steps run even for a null book, recoloring whatever text is already shown.
        coverWidget.onThemeChanged();
        nameView.setTextColor(getResources().getColor(R.color.CO1));
        // Info text containing 原名 takes CO1 like the name, and any other non-empty info takes CO3;
        // empty info keeps its previous color.
        if (!TextUtils.isEmpty(infoView.getText())) {
            if (infoView.getText().toString().contains("原名")) {
                infoView.setTextColor(getResources().getColor(R.color.CO1));
            } else {
                infoView.setTextColor(getResources().getColor(R.color.CO3));
            }
        }
        descView.setTextColor(getResources().getColor(R.color.CO3));
        bottomTextView.setTextColor(getResources().getColor(R.color.CO3));
    }
}
