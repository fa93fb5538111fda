package com.alrivik.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that scrolls sideways when it is too long and marquee is on. */
public class MarqueeTextView extends TextView {

    private boolean mMarquee;

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setMarquee(boolean marquee) {
        mMarquee = marquee;
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setMarqueeRepeatLimit(marquee ? -1 : 0);
        setHorizontalFadingEdgeEnabled(marquee);
        setSelected(marquee);
    }

    /** The width the whole text takes in this view's paint, with the left and right padding. */
    public int getTextWidth() {
        CharSequence text = getText();
        float textWidth = text == null ? 0f : getPaint().measureText(text, 0, text.length());
        return (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
    }

    /** Scrolling needs focus; a marquee text reports it is focused while marquee is on. */
    @Override
    public boolean isFocused() {
        return mMarquee || super.isFocused();
    }
}
