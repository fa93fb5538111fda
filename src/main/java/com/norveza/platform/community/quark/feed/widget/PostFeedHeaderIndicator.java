/*
 * Skin-aware frame that draws a single small rounded bar as a header indicator. The constructor
 * adds a 43×4 dp child, centred horizontally with a 10 dp top margin, and paints it once. While
 * attached, the view is registered as a skin listener, so applySkin repaints the bar whenever the
 * skin changes.
 */
package com.norveza.platform.community.quark.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

/**
 * 帖子feed流header 指示器view
 */
public class PostFeedHeaderIndicator extends FrameLayout implements SkinAware {
    private View indicator;

    public PostFeedHeaderIndicator(Context context) {
        this(context, null);
    }

    public PostFeedHeaderIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        indicator = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dip2px(context, 43f), DensityUtils.dip2px(context, 4f)
        );
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = DensityUtils.dip2px(context, 10f);
        addView(indicator, layoutParams);
        // Painting here covers the time before the view is attached and registered for skin
        // changes.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        int radius = DensityUtils.dip2px(getContext(), 8f);
        // Every corner gets an 8 dp radius. The fill is chosen from SkinHelper.isDarkContext on
        // each call, so a skin switch selects the other colour.
        indicator.setBackground(DrawableUtils2.createRoundDrawable(radius, radius, radius, radius,
                Color.parseColor(SkinHelper.isDarkContext(getContext()) ? "#1AFFFFFF" : "#1A000000")));
    }
}
