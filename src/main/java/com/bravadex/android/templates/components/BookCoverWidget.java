package com.bravadex.android.templates.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookCornerTagView;
import com.bravadex.android.templates.ui.BookCoverView;
import com.bravadex.android.templates.ui.CoverUtils;

import java.util.List;

/**
 * A book cover with its corner tag: the cover image fills the widget and the tag sits in the top
 * left (or, for tags that ask for it, top right) corner.
 */
public class BookCoverWidget extends FrameLayout {

    private final BookCoverView coverView;
    private final BookCornerTagView cornerTagView;

    public BookCoverWidget(Context context) {
        this(context, null);
    }

    public BookCoverWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        coverView = new BookCoverView(context);
        addView(coverView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cornerTagView = new BookCornerTagView(context);
        cornerTagView.attachCover(coverView);
        addView(cornerTagView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public BookCoverView getBookCoverView() {
        return coverView;
    }

    public void setImageUrl(String url) {
        coverView.setImageUrl(url);
    }

    /** Shows the cover of {@code book} and its first corner tag. */
    public void setData(Books book) {
        coverView.setData(book);
        setCornerData(book != null ? book.getCornerTagExt() : null);
    }

    /** Shows the first tag of {@code tags}; null or empty hides the tag. */
    public void setCornerData(@Nullable List<Books.CornerTagExt> tags) {
        Books.CornerTagExt tag = tags != null && !tags.isEmpty() ? tags.get(0) : null;
        if (tag != null) {
            LayoutParams lp = (LayoutParams) cornerTagView.getLayoutParams();
            lp.gravity = Gravity.TOP | (tag.getDirect() == 1 ? Gravity.END : Gravity.START);
            cornerTagView.setLayoutParams(lp);
        }
        cornerTagView.setCornerTag(tag);
    }

    /** Makes the cover {@code widthDp} dp wide, its height following the cover ratio. */
    public void setCoverSize(float widthDp) {
        setCoverWidth(dp(widthDp));
    }

    /**
     * Sets the look of the cover: its corner radius by {@code style} (1 small, 2 large, other
     * none) and its width, {@code widthPx} pixels.
     */
    public void setCoverStyle(int style, int widthPx) {
        coverView.setRadius(style == 2 ? dp(4) : style == 1 ? dp(2) : 0);
        setCoverWidth(widthPx);
    }

    private void setCoverWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width, CoverUtils.getCoverHeight(width));
        } else {
            lp.width = width;
            lp.height = CoverUtils.getCoverHeight(width);
        }
        setLayoutParams(lp);
    }

    /** Clears the cover and hides the tag, for a widget about to show another book. */
    public void reset() {
        coverView.setData((Books) null);
        cornerTagView.setCornerTag(null);
    }

    /** Applies the current theme to the cover and the tag. */
    public void onThemeChanged() {
        coverView.refreshTheme();
        cornerTagView.onSkinUpdate();
    }
}
