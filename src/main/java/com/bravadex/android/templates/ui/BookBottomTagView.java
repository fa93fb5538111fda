/*
 * Draws a bottom tag strip: a horizontal row wrapping an inner centered row with an optional icon
 * and one line of bold, ellipsized text. The strip stays hidden until setCornerTag receives a tag
 * with text. setCornerTag stores the tag's day and night text and gradient colors, re-applies the
 * sizes last given to setSizes, and paints the theme. applyTheme runs again on skin and theme
 * callbacks and switches to the night colors when ViewAttachRegistry reports night mode.
 * setAnchorView adds a global-layout listener that sizes the icon and caps the text size from the
 * anchor's width.
 */
package com.bravadex.android.templates.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bravadex.android.template.core.ThemeDataView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import attach.ViewAttachRegistry;

public class BookBottomTagView extends LinearLayout implements ThemeDataView<CharSequence>, SkinAware {

    private final ImageWidget iconWidget;
    private final TextView textView;
    private String tagText;
    private int textColor;
    private int nightTextColor;
    private int bgStartColor;
    private int bgEndColor;
    private int nightBgStartColor;
    private int nightBgEndColor;
    /**
     * These sizes are stored in pixels by applyLayout, and setCornerTag passes them back into
     * applyLayout.
     */
    private int height;
    private int textSize;
    private int iconSize;
    private int horizontalPadding;
    private int bottomPadding;
    private View anchorView;

    /**
     * Waits until the anchor has a non-zero width. The icon then becomes 16% of that width, and
     * the text size is the smaller of that figure and the configured text size. For example, a
     * 200px anchor gives a 32px icon and text of at most 32px. The listener removes itself after
     * that single update, or right away if there is no anchor.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (anchorView == null) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
            int width = anchorView.getWidth();
            if (width > 0) {
                float iconSize = 0.16f * width;
                float textSize = Math.min(iconSize, BookBottomTagView.this.textSize);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                LayoutParams params = (LayoutParams) iconWidget.getLayoutParams();
                if (params != null) {
                    params.width = params.height = (int) iconSize;
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    public BookBottomTagView(Context context) {
        this(context, null);
    }

    public BookBottomTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookBottomTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // Bottom gravity keeps the inner row on the lower edge, above bottomPadding.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setGravity(Gravity.CENTER);
        addView(contentLayout);
        iconWidget = new ImageWidget(context);
        iconWidget.setNeedMask(false);
        // The icon starts at 10dp square with a 2dp left margin until applyLayout or the anchor
        // listener resizes it.
        LayoutParams params = new LayoutParams(DensityUtils.dip2px(getContext(), 10),
                DensityUtils.dip2px(getContext(), 10));
        params.leftMargin = DensityUtils.dip2px(getContext(), 2);
        contentLayout.addView(iconWidget, params);
        textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setIncludeFontPadding(false);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Gives the text 3dp of padding on each side.
        textView.setPadding(DensityUtils.dip2px(getContext(), 3), 0, DensityUtils.dip2px(getContext(), 3), 0);
        TextPaint paint = textView.getPaint();
        paint.setFakeBoldText(true);
        contentLayout.addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until setCornerTag supplies text.
        setVisibility(GONE);
    }

    public void setAnchorView(View v) {
        this.anchorView = v;
        this.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setSizes(int height, int textSize, int iconSize, int horizontalPadding,
                         int bottomPadding) {
        // Takes dp values and converts them to pixels before applying them.
        applyLayout(
                (int) DimenUtils.dip2px(getContext(), height),
                (int) DimenUtils.dip2px(getContext(), textSize),
                (int) DimenUtils.dip2px(getContext(), iconSize),
                (int) DimenUtils.dip2px(getContext(), horizontalPadding),
                (int) DimenUtils.dip2px(getContext(), bottomPadding)
        );
    }

    private void applyLayout(int height, int textSize, int iconSize, int horizontalPadding,
                             int bottomPadding) {
        this.height = height;
        this.textSize = textSize;
        this.iconSize = iconSize;
        this.horizontalPadding = horizontalPadding;
        this.bottomPadding = bottomPadding;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        LayoutParams params = (LayoutParams) iconWidget.getLayoutParams();
        if (params != null) {
            params.width = iconSize;
            params.height = iconSize;
        }
        // horizontalPadding is applied to both sides, bottomPadding only to the bottom.
        setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
        ViewGroup.LayoutParams params1 = getLayoutParams();
        // The height is written only if layout params already exist.
        if (params1 != null) {
            params1.height = height;
        }
        requestLayout();
    }

    @Deprecated
    public void applyTheme() {
        // Nothing is painted until a tag with text has been stored.
        if (TextUtils.isEmpty(tagText)) {
            return;
        }
        int textColor = this.textColor;
        int bgStartColor = this.bgStartColor;
        int bgEndColor = this.bgEndColor;
        View iconWidget = this.iconWidget;
        // Alpha is reset to 1 on every call, so switching back from night mode (alpha 0.6)
        // restores a fully opaque icon.
        iconWidget.setAlpha(1);
        if (ViewAttachRegistry.isNightMode(getContext())) {
            textColor = this.nightTextColor;
            bgStartColor = this.nightBgStartColor;
            bgEndColor = this.nightBgEndColor;
            iconWidget.setAlpha(0.6f);
        }
        textView.setTextColor(textColor);
        // GradientDrawable spaces the four colors evenly from bottom to top. The start color is
        // solid up to one third of the height, it fades toward the start color passed through
        // applyAlpha with 0.2 by two thirds, and reaches the end color at the top.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{bgStartColor, bgStartColor, SkinHelper.applyAlpha(bgStartColor, 0.2f),
                        bgEndColor});
        drawable.setCornerRadius(DensityUtils.dip2px(getContext(), 4));
        setBackgroundDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewAttachRegistry.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewAttachRegistry.unregister(getContext(), this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(@NonNull CharSequence data) {

    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void onSkinUpdate() {
        applyTheme();
    }

    public void setCornerTag(Books.CornerTagExt tag) {
        // A null tag or empty text hides the strip and leaves the previously stored colors as they
        // were.
        if (tag == null || TextUtils.isEmpty(tag.getText())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        String tagText = tag.getText();
        String icon = tag.getIcon();
        int textColor = tag.getTextColor();
        int nightTextColor = tag.getNightTextColor();
        int bgStartColor = tag.getBgStartColor();
        int bgEndColor = tag.getBgEndColor();
        int nightBgStartColor = tag.getNightBgStartColor();
        int nightBgEndColor = tag.getNightBgEndColor();

        this.tagText = tagText;
        this.textColor = textColor;
        this.nightTextColor = nightTextColor;
        this.bgStartColor = bgStartColor;
        this.bgEndColor = bgEndColor;
        this.nightBgStartColor = nightBgStartColor;
        this.nightBgEndColor = nightBgEndColor;

        textView.setText(tagText);
        // The icon is hidden when the tag has no icon URL.
        if (TextUtils.isEmpty(icon)) {
            iconWidget.setVisibility(GONE);
        } else {
            iconWidget.setVisibility(VISIBLE);
            iconWidget.setImageUrl(icon);
        }
        // Re-applies the stored pixel sizes, then paints the colors for the current mode.
        applyLayout(height, textSize, iconSize, horizontalPadding, bottomPadding);
        applyTheme();
    }
}
