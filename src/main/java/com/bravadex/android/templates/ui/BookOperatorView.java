package com.bravadex.android.templates.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ImageWidget;

import attach.ViewAttachRegistry;

/**
 * The operation tag of a book (e.g. "限时免费"): an optional icon and a one-line text in a thin
 * rounded frame of the text's colour. Stays GONE until {@link #setData} gets a tag with text or
 * an icon. Subclasses may size the tag themselves and turn the built-in text and style off.
 */
public class BookOperatorView extends RelativeLayout {

    /** Text colour (and frame colour) of the tag in day mode. */
    private static final String DEFAULT_WORD_COLOR = "#FFFF6A2B";
    /** Corner radius of the frame, in dp. */
    private static final String DEFAULT_BORDER_RADIUS = "2";
    private static final String TAG_TYPE_OPERATION = "operation";

    /** Holds the icon and the text; a direct child of this RelativeLayout. */
    protected final LinearLayout tagContainer;
    protected final ImageWidget tagIconView;
    protected final TextView tagTextView;

    public BookOperatorView(Context context) {
        this(context, null);
    }

    public BookOperatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookOperatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagIconView = new ImageWidget(context);
        int iconSize = DensityUtils.dip2px(context, 12);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = DensityUtils.dip2px(context, 2);
        tagContainer.addView(tagIconView, iconParams);
        tagTextView = new TextView(context);
        tagTextView.setMaxLines(1);
        tagTextView.setEllipsize(TextUtils.TruncateAt.END);
        tagTextView.setIncludeFontPadding(false);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tagContainer.addView(tagTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(tagContainer, containerParams);
        setVisibility(GONE);
    }

    /** Shows [tag]; hides the view when the tag has neither text nor icon. */
    public void setData(@Nullable Books.OperationTag tag) {
        String text = tag != null ? tag.getText() : null;
        String icon = tag != null ? tag.getIcon() : null;
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(icon)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (TextUtils.isEmpty(icon)) {
            tagIconView.setVisibility(GONE);
        } else {
            tagIconView.setVisibility(VISIBLE);
            tagIconView.setImageUrl(icon);
        }
        tagTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        int horizontal = DensityUtils.dip2px(getContext(), 4);
        int vertical = getVerticalPaddingPx();
        tagContainer.setPadding(horizontal, vertical, horizontal, vertical);
        applyTagText(text, TAG_TYPE_OPERATION);
        applyTagStyle(DEFAULT_WORD_COLOR, DEFAULT_BORDER_RADIUS);
    }

    /** Top and bottom padding of the tag, in px. */
    protected int getVerticalPaddingPx() {
        return DensityUtils.dip2px(getContext(), 1);
    }

    /** Puts [word] into the tag's text; [type] names the kind of tag. */
    protected void applyTagText(String word, String type) {
        tagTextView.setText(word == null ? "" : word);
    }

    /**
     * Colours the text in [wordColor] (dimmed at night) and frames the tag in the same colour with
     * corners of [borderRadio] dp.
     */
    protected void applyTagStyle(String wordColor, String borderRadio) {
        int color;
        try {
            color = Color.parseColor(wordColor);
        } catch (IllegalArgumentException | NullPointerException e) {
            color = Color.parseColor(DEFAULT_WORD_COLOR);
        }
        if (!isDayMode()) {
            color = Color.argb(153, Color.red(color), Color.green(color), Color.blue(color));
        }
        float radiusDp;
        try {
            radiusDp = Float.parseFloat(borderRadio);
        } catch (NumberFormatException | NullPointerException e) {
            radiusDp = Float.parseFloat(DEFAULT_BORDER_RADIUS);
        }
        tagTextView.setTextColor(color);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(DensityUtils.dip2px(getContext(), radiusDp));
        frame.setStroke(Math.max(1, DensityUtils.dip2px(getContext(), 0.5f)), color);
        tagContainer.setBackground(frame);
        tagIconView.setAlpha(isDayMode() ? 1f : 0.6f);
    }

    /** True in day mode. */
    public boolean isDayMode() {
        return !ViewAttachRegistry.isNightMode(getContext());
    }
}
