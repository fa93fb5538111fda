// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves:
// a plain view that shows the current subtitle text near the bottom.
package com.MelvaLor.Apollo.text;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SubtitleLayout extends FrameLayout {

    private final TextView textView;
    private float bottomPaddingFraction = 0.08f;

    public SubtitleLayout(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(textView, lp);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setStyle(CaptionStyleCompat style) {
        textView.setTextColor(style.foregroundColor);
        GradientDrawable box = new GradientDrawable();
        box.setColor(style.backgroundColor);
        box.setCornerRadius(style.cornerRadius);
        textView.setBackground(box);
        textView.setPadding(Math.round(style.paddingLeft), Math.round(style.paddingTop),
                Math.round(style.paddingRight), Math.round(style.paddingBottom));
        if (style.edgeWidth > 0) {
            textView.setShadowLayer(style.edgeWidth, 0, 0, style.edgeColor);
        }
        if (style.typeface != null) {
            textView.setTypeface(style.typeface);
        }
    }

    public void setFixedTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /** The gap below the text as a part of the view's height. */
    public void setBottomPaddingFraction(float fraction) {
        bottomPaddingFraction = fraction;
        setPadding(0, 0, 0, Math.round(getHeight() * fraction));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPadding(0, 0, 0, Math.round(h * bottomPaddingFraction));
    }
}
