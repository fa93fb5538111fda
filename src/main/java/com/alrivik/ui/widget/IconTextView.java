/*
 * Centres an 18 dp icon with a 4 dp gap and a single-line text in a row. Each background setter
 * stores its value and calls updateBackground, which builds a new 12 dp rounded drawable from the
 * current style and colors. Because the drawable is rebuilt from all the stored values each time,
 * the setters can be called in any order.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;

/** A button of an icon followed by a text, centred, on a rounded background (optionally outlined). */
public class IconTextView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mText;
    private boolean mStrokeStyle;
    /**
     * Starts at 0, a fully transparent color, so the outlined style draws no visible outline until
     * setBGStrokeColor is called.
     */
    private int mStrokeColor;
    /**
     * Read from the theme once, when the view is created.
     */
    private int mFillColor = ResourceUtil.getColor("Button_Grey");

    public IconTextView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = ResourceUtil.dpToPx(18f);
        mIcon = new ImageView(context);
        LayoutParams iconLp = new LayoutParams(size, size);
        iconLp.rightMargin = ResourceUtil.dpToPx(4f);
        addView(mIcon, iconLp);
        mText = new TextView(context);
        mText.setSingleLine(true);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Gives the view its first background, filled with the default color.
        updateBackground();
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public CharSequence getText() {
        return mText.getText();
    }

    public TextView getTextView() {
        return mText;
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setIconDrawable(Drawable drawable) {
        mIcon.setImageDrawable(drawable);
    }

    public void setBtnIconDrawable(Drawable drawable) {
        setIconDrawable(drawable);
    }

    /**
     * Takes a View visibility value; GONE also drops the icon's 4 dp margin, so the text is
     * centred alone, while INVISIBLE keeps the space.
     */
    public void setIconVisible(int visibility) {
        mIcon.setVisibility(visibility);
    }

    /** Outlined style: a transparent fill with a 1 dp outline. */
    public void setBGStrokeStyle(boolean stroke) {
        mStrokeStyle = stroke;
        updateBackground();
    }

    public void setBGStrokeColor(int color) {
        mStrokeColor = color;
        updateBackground();
    }

    public void setBGColor(int color) {
        mFillColor = color;
        updateBackground();
    }

    private void updateBackground() {
        // Makes a fresh drawable each time and replaces the previous background instead of
        // changing it.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ResourceUtil.dpToPxF(12f));
        if (mStrokeStyle) {
            // A transparent fill; mFillColor is kept and comes back when the outlined style is
            // turned off.
            bg.setColor(0);
            bg.setStroke(ResourceUtil.dpToPx(1f), mStrokeColor);
        } else {
            bg.setColor(mFillColor);
        }
        setBackground(bg);
    }
}
