package com.bravadex.android.templates.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bravadex.android.templates.data.Books;

/**
 * The tag in the corner of a book cover (for example "VIP" or "new"): its text and its colours
 * for day and night, as the book's {@link Books.CornerTagExt} gives them. Hidden when the book
 * has no tag.
 */
public class BookCornerTagView extends AppCompatTextView {

    private Books.CornerTagExt cornerTag;
    private int radiusPx;
    private View coverView;

    public BookCornerTagView(Context context) {
        this(context, null);
    }

    public BookCornerTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        setTagSize(16, 40, 10, 4, 4);
        setVisibility(GONE);
    }

    private int dp(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Sets the size of the tag in dp: its height, its largest width, its text size, the padding
     * on each side of the text, and the corner radius.
     */
    public void setTagSize(int heightDp, int maxWidthDp, int textSizeDp, int paddingDp, int radiusDp) {
        setHeight(dp(heightDp));
        setMinHeight(dp(heightDp));
        setMaxWidth(dp(maxWidthDp));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        setPadding(dp(paddingDp), 0, dp(paddingDp), 0);
        radiusPx = dp(radiusDp);
        applyColors();
    }

    /** Shows {@code tag}; null or a tag without text hides the view. */
    public void setCornerTag(@Nullable Books.CornerTagExt tag) {
        cornerTag = tag;
        if (tag == null || TextUtils.isEmpty(tag.getText())) {
            setVisibility(GONE);
            return;
        }
        setText(tag.getText());
        applyColors();
        setVisibility(coverView == null || coverView.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    /** Ties the tag to {@code cover}: it is shown only while the cover is. */
    public void attachCover(View cover) {
        coverView = cover;
    }

    /** The same as {@link #attachCover}. */
    public void bindCoverView(View cover) {
        attachCover(cover);
    }

    /** Re-applies the colours for the current theme. */
    public void onSkinUpdate() {
        applyColors();
    }

    protected Books.CornerTagExt getCornerTag() {
        return cornerTag;
    }

    protected int getRadiusPx() {
        return radiusPx;
    }

    protected void setRadiusPx(int radiusPx) {
        this.radiusPx = radiusPx;
        applyColors();
    }

    protected boolean isNightMode() {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    protected void applyColors() {
        Books.CornerTagExt tag = cornerTag;
        if (tag == null) {
            return;
        }
        boolean night = isNightMode();
        setTextColor(night ? tag.getNightTextColor() : tag.getTextColor());
        int start = night ? tag.getNightBgStartColor() : tag.getBgStartColor();
        int end = night ? tag.getNightBgEndColor() : tag.getBgEndColor();
        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end});
        float r = radiusPx;
        // Rounded on the side away from the corner the tag sits in: direct 1 is the top right.
        if (tag.getDirect() == 1) {
            bg.setCornerRadii(new float[]{0, 0, r, r, 0, 0, r, r});
        } else {
            bg.setCornerRadii(new float[]{r, r, 0, 0, r, r, 0, 0});
        }
        setBackground(bg);
    }
}
