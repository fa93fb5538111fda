package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of an icon and a text, the icon on any side of the text (by default on top when made
 * vertical, on the left when made horizontal). Selected, it shows its selected icon and text
 * style; disabled, it is dimmed.
 */
public class ImageTextButton extends LinearLayout {

    /** Where the icon sits next to the text. */
    public enum Position {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }

    public static final int HORIZONTAL_LAYOUT = 0;
    public static final int VERTICAL_LAYOUT = 1;

    private static final int DEFAULT_TEXT_COLOR = 0xFF222222;
    private static final int DEFAULT_TEXT_SIZE_SP = 12;

    protected final ImageView imageView;
    protected final TextView textView;

    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int normalTextColor = DEFAULT_TEXT_COLOR;
    private int normalTextSize = DEFAULT_TEXT_SIZE_SP;
    private int selectedTextColor = DEFAULT_TEXT_COLOR;
    private int selectedTextSize = DEFAULT_TEXT_SIZE_SP;
    private int normalTypeface = Typeface.NORMAL;
    private int selectedTypeface = Typeface.NORMAL;
    private Position position;
    private int gapPx;

    public ImageTextButton(Context context) {
        this(context, HORIZONTAL_LAYOUT);
    }

    /** A button laid out as {@link #VERTICAL_LAYOUT} (icon on top) or {@link #HORIZONTAL_LAYOUT}. */
    public ImageTextButton(Context context, int layout) {
        this(context, null, layout);
    }

    /** Inflated from a layout: laid out as {@link #HORIZONTAL_LAYOUT}. */
    public ImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, HORIZONTAL_LAYOUT);
    }

    private ImageTextButton(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        gapPx = dp(layout == VERTICAL_LAYOUT ? 4 : 2);
        setImagePosition(layout == VERTICAL_LAYOUT ? Position.TOP : Position.LEFT);
        applyState();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- layout

    public void setImagePosition(Position position) {
        this.position = position == null ? Position.LEFT : position;
        ViewGroup.LayoutParams oldIconLp = imageView.getLayoutParams();
        removeAllViews();
        boolean vertical = this.position == Position.TOP || this.position == Position.BOTTOM;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        boolean iconFirst = this.position == Position.LEFT || this.position == Position.TOP;
        View first = iconFirst ? imageView : textView;
        View second = iconFirst ? textView : imageView;
        addView(first, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (vertical) {
            lp.topMargin = gapPx;
        } else {
            lp.leftMargin = gapPx;
        }
        addView(second, lp);
        if (oldIconLp != null) {
            setIconSize(oldIconLp.width, oldIconLp.height);
        }
        updateIconVisibility();
    }

    /** Puts the icon on the right of the text. */
    public void setIconOnRight() {
        setImagePosition(Position.RIGHT);
    }

    /** The layout ({@link #VERTICAL_LAYOUT} or {@link #HORIZONTAL_LAYOUT}) and the gap between icon and text in dp. */
    public void setLayoutStyle(int layout, int gapDp) {
        gapPx = dp(gapDp);
        setImagePosition(layout == VERTICAL_LAYOUT ? Position.TOP : Position.LEFT);
    }

    public void setIconSize(int width, int height) {
        LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    public void setImageSize(int width, int height) {
        setIconSize(width, height);
    }

    public void setBackgroundColorAndRadius(int color, int radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(dp(radiusDp));
        setBackground(background);
    }

    // ---------------------------------------------------------------- icon

    public ImageView getImageView() {
        return imageView;
    }

    /** The icon of the normal and of the selected state (null: the normal one). */
    public void setIcons(Drawable normal, Drawable selected) {
        normalDrawable = normal;
        selectedDrawable = selected;
        applyState();
    }

    public void setImageDrawables(Drawable normal, Drawable selected) {
        setIcons(normal, selected);
    }

    public void setDrawables(Drawable normal, Drawable selected) {
        setIcons(normal, selected);
    }

    public void setIconDrawable(Drawable normal, Drawable selected) {
        setIcons(normal, selected);
    }

    public void setImageDrawable(Drawable drawable) {
        setIcons(drawable, null);
    }

    public void setImageResource(int resId) {
        setIcons(resId == 0 ? null : getContext().getResources().getDrawable(resId, getContext().getTheme()), null);
    }

    private void updateIconVisibility() {
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(normalDrawable == null && selectedDrawable == null ? GONE : VISIBLE);
    }

    // ---------------------------------------------------------------- text

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    /** The text colour and size (sp) of both states. */
    public void setTextColorAndSize(int color, int sizeSp) {
        normalTextColor = color;
        normalTextSize = sizeSp;
        selectedTextColor = color;
        selectedTextSize = sizeSp;
        applyState();
    }

    /** The text colour and size (sp) of the selected state. */
    public void setSelectedTextColorAndSize(int color, int sizeSp) {
        selectedTextColor = color;
        selectedTextSize = sizeSp;
        applyState();
    }

    public void setNormalTextStyle(int color, int sizeSp) {
        normalTextColor = color;
        normalTextSize = sizeSp;
        applyState();
    }

    public void setSelectedTextStyle(int color, int sizeSp) {
        setSelectedTextColorAndSize(color, sizeSp);
    }

    public void setNormalStyle(int color, int sizeSp) {
        setNormalTextStyle(color, sizeSp);
    }

    public void setSelectedStyle(int color, int sizeSp) {
        setSelectedTextColorAndSize(color, sizeSp);
    }

    /** The typeface styles ({@link Typeface#NORMAL}, BOLD, ...) of the normal and the selected state. */
    public void setTypefaceStyle(int normalStyle, int selectedStyle) {
        normalTypeface = normalStyle;
        selectedTypeface = selectedStyle;
        applyState();
    }

    /**
     * Two typeface styles (normal, selected) when both are typeface styles (0 to 3); else a text
     * colour and size (sp) for both states.
     */
    public void setTextStyle(int first, int second) {
        if (isTypefaceStyle(first) && isTypefaceStyle(second)) {
            setTypefaceStyle(first, second);
        } else {
            setTextColorAndSize(first, second);
        }
    }

    private static boolean isTypefaceStyle(int value) {
        return value >= Typeface.NORMAL && value <= Typeface.BOLD_ITALIC;
    }

    // ---------------------------------------------------------------- state

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    private void applyState() {
        if (imageView == null || textView == null) {
            // Called from the base constructor, before the views exist.
            return;
        }
        boolean selected = isSelected();
        Drawable icon = selected && selectedDrawable != null ? selectedDrawable : normalDrawable;
        imageView.setImageDrawable(icon);
        updateIconVisibility();
        textView.setTextColor(selected ? selectedTextColor : normalTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : normalTextSize);
        textView.setTypeface(Typeface.defaultFromStyle(selected ? selectedTypeface : normalTypeface));
    }
}
