/*
 * Renders one book cell of the sliding category grid. createView builds the BookLRWidget, bindView
 * fills it and sizes it by column, and refreshStyle recolors the score inside the book's display
 * info. Sizing reads lastRowStartIndex and coverWidth from the owning SlideCategoryBookView, whose
 * setBooks updates the index before the list receives its data, so each bind sees the value for
 * the current tab.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.BookLRWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.LiteCategoryBook;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;

class CategoryBookHolder extends BookTemplateView<LiteCategoryBook>.ItemRenderer {
    BookLRWidget widget;
    Books book;
    final SlideCategoryBookTemplate.SlideCategoryBookView owner;
    final Context context;

    /**
     * owner.super() is Java's qualified superclass call, which makes owner the enclosing
     * BookTemplateView instance of this inner ItemRenderer.
     */
    CategoryBookHolder(SlideCategoryBookTemplate.SlideCategoryBookView owner, Context context) {
        owner.super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void bindView(@NonNull View itemView, @NonNull Object item, int position) {

        // There is no null check on widget, so createView must have run first; the book is kept in
        // the field for later refreshStyle calls.
        book = (Books) item;
        widget.setBookData(book, position, (0));
        widget.getBookRankTextView().setVisibility(View.INVISIBLE);
        // With zero width and INVISIBLE, the rank view shows nothing, and only its leftMargin can
        // still take up room.
        LinearLayout.LayoutParams rankParams
                = new LinearLayout.LayoutParams((0), ViewGroup.LayoutParams.WRAP_CONTENT);
        rankParams.leftMargin = DensityUtils.dip2px(context, 10);
        widget.getBookRankTextView().setLayoutParams(rankParams);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) widget.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        }
        // 最后一列铺满，其余列固定宽度
        if (position >= owner.lastRowStartIndex) {
            // Example: 10 books give lastRowStartIndex 8, so positions 8 and 9 stretch with no
            // right margin while positions 0 to 7 use coverWidth.
            params.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
            params.rightMargin = 0;
        } else {
            params.width = owner.coverWidth;
            params.rightMargin = DensityUtils.dip2px(context, 24);
        }
        widget.setLayoutParams(params);
    }

    @Override
    public void refreshStyle() {
        if (book != null && widget != null) {
            String displayInfo = book.getDisplayInfo();
            if(TextUtils.isEmpty(displayInfo)) {
                // Empty display info leaves the class view's current text in place.
                return;
            }
            // 高亮显示信息中的评分
            String key = book.getScore();
            int keyStart = -1;
            if (!TextUtils.isEmpty(key)) {
                // Example: score "8.5" makes the key "8.5分"; in "Fantasy 8.5分" it starts at 8, so
                // characters 8 to 11 take the CO12 color. Only the first match is colored, and a
                // score absent from the text falls through to plain text.
                key = book.getScore() + "分";
                keyStart = displayInfo.indexOf(key);
            }

            if (keyStart != -1) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(displayInfo);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(owner.getResources().getColor(R.color.CO12)),
                        keyStart, keyStart + key.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                widget.getBookClassView().setText(spannableStringBuilder);
            } else {
                widget.getBookClassView().setText(displayInfo);

            }
        }
    }

    @Override
    public View createView(Context context) {
        widget = new BookLRWidget(context);
        widget.getBookNameView().setTypeface(Typeface.DEFAULT);
        widget.getBookClassView().setAdaptiveTextSize(11f);
        return widget;
    }
}
