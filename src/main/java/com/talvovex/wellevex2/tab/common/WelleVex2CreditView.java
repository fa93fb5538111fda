/*
 * Horizontal row that shows a credit count followed by a small icon, both centred vertically.
 * Sizes start from dp defaults and can be replaced in pixels through updateSizes, and applyTheme
 * gives the text and the icon the same grey.
 */
package com.talvovex.wellevex2.tab.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Credit 显示控件，包含 credit 数值和 credit 图标
 */
public class WelleVex2CreditView extends LinearLayout {

    private TextView countText;
    private ImageView iconView;
    /**
     * Kept as a field so updateSizes can change the icon's margin and size in place instead of
     * building new params.
     */
    private LayoutParams iconParams;

    public WelleVex2CreditView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        countText = new TextView(getContext());
        // The text is 13dp, converted to pixels here because the size is applied with the pixel
        // unit.
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(13.0F));
        addView(countText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(getContext());
        // The icon is a 12dp square, placed 4dp to the right of the count.
        iconParams = new LayoutParams(DimenUtil.dpToPx(12.0F), DimenUtil.dpToPx(12.0F));
        iconParams.leftMargin = DimenUtil.dpToPx(4.0F);
        addView(iconView, iconParams);
    }

    public void updateSizes(int textSizePx, int iconSizePx, int marginPx) {
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        iconParams.leftMargin = marginPx;
        iconParams.width = iconSizePx;
        iconParams.height = iconSizePx;
    }

    public void applyTheme() {
        countText.setTextColor(ResourceUtil.getColor("Default_Grey20"));
        iconView.setImageDrawable(ResourceUtil.getTintedDrawable("as_credit_point.png", "Default_Grey20"));
    }

    public void setCreditValue(long value) {
        // Negative values show as zero, so -5 displays "0". Other values print unchanged.
        long displayValue = value < 0 ? 0 : value;
        countText.setText(String.valueOf(displayValue));
    }
}
