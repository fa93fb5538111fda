/*
 * Shows a fixed 42×24dp icon label and places itself vertically from bar layout values given to
 * updateLayout; bound data is ignored.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import barmargin.BarMarginAware;

public class FloatSearchPopLabelView extends ConstraintLayout implements BarMarginAware {

    private ImageView iconView;
    private static final int labelMargin = DimenUtil.dpToPx(4);

    public FloatSearchPopLabelView(Context context) {
        this(context, null);
    }

    public FloatSearchPopLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable("icon_pop_new_tips.png"));
        addView(iconView, DimenUtil.dpToPx(42), DimenUtil.dpToPx(24));
    }

    @Override
    public void onBind(Map data) {
    }

    @Override
    public void updateLayout(Map<Object, Integer> layoutMap) {
        // Both keys must be present, or unboxing throws.
        int buttonHeight = layoutMap.get("BOTTOM_LEFT_BUTTON_HEIGHT");
        int barMarginBottom = layoutMap.get("BOTTOM_BAR_MARGIN");
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // The margin is half the bottom bar margin plus button height, plus 4dp. For example, (100
        // + 60) / 2 = 80px plus 4dp; integer division drops any odd half pixel.
        int bottomMargin = barMarginBottom + buttonHeight;
        bottomMargin /= 2;
        bottomMargin += labelMargin;
        // The layout params are edited in place, and only when the value changes.
        if (params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin;
        }
    }
}
