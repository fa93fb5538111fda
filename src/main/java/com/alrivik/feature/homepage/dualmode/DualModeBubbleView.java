package com.alrivik.feature.homepage.dualmode;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The tip bubble under the home search bar that points to the dual mode entry. HomePage sets the
 * text, lays the bubble out and calls show once it has a size.
 */
public class DualModeBubbleView extends TextView {
    private static final long SHOW_DURATION = 200L;

    private final GradientDrawable background = new GradientDrawable();

    public DualModeBubbleView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        int h = ResourceUtil.dpToPx(12);
        int v = ResourceUtil.dpToPx(7);
        setPadding(h, v, h, v);
        background.setCornerRadius(ResourceUtil.dpToPx(16));
        setBackground(background);
        applyTheme();
    }

    /** Fades the bubble in from slightly above its place. */
    public void show() {
        animate().cancel();
        setAlpha(0f);
        setTranslationY(-ResourceUtil.dpToPx(4));
        setVisibility(VISIBLE);
        animate().alpha(1f).translationY(0f).setDuration(SHOW_DURATION).start();
    }

    /** Recolours the bubble for the current skin. */
    public void applyTheme() {
        boolean dark = ResourceUtil.isNightMode();
        background.setColor(dark ? 0xFF3A3A3C : 0xFF222222);
        setTextColor(0xFFFFFFFF);
    }
}
