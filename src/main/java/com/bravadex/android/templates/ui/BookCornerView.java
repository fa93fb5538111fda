package com.bravadex.android.templates.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;

/**
 * A corner tag sized for a given cover: {@link #setStyle} scales the tag to the cover's width.
 */
public class BookCornerView extends BookCornerTagView {

    public BookCornerView(Context context) {
        super(context);
    }

    public BookCornerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows {@code tag}; see {@link #setCornerTag}. */
    public void setData(@Nullable Books.CornerTagExt tag) {
        setCornerTag(tag);
    }

    /**
     * Sizes the tag for a cover {@code coverWidthPx} wide: style 1 is the large tag of a big
     * cover, any other style the small one.
     */
    public void setStyle(int style, int coverWidthPx) {
        float density = getResources().getDisplayMetrics().density;
        float coverDp = coverWidthPx / density;
        float scale = Math.max(0.5f, coverDp / (style == 1 ? 90f : 60f));
        int height = Math.round((style == 1 ? 18 : 14) * scale);
        int text = Math.round((style == 1 ? 11 : 9) * scale);
        setTagSize(height, Math.round(coverDp * 0.6f), text, Math.round(4 * scale), Math.round(4 * scale));
    }
}
