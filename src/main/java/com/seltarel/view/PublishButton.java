/*
 * A FrameLayout holding a single white "发布" label on a dark rounded background, 120 by 44 in size,
 * centred horizontally and sitting 24 above the layout's bottom edge.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import planetutil.DimensionUtil;

/** The floating "发布" (publish) pill at the bottom of a planet's page. */
public class PublishButton extends FrameLayout {

    public PublishButton(Context context) {
        this(context, null);
    }

    public PublishButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("发布");
        label.setTextSize(15);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#231A40"));
        // The corner radius is half the 44 height, so both ends of the pill are full half-circles.
        background.setCornerRadius(DimensionUtil.dp(22));
        label.setBackground(background);
        LayoutParams params = new LayoutParams(DimensionUtil.dp(120), DimensionUtil.dp(44));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = DimensionUtil.dp(24);
        addView(label, params);
    }
}
