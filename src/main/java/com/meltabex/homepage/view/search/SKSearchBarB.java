/*
 * A variant of SKSearchBar with a rounded translucent background, a different icon, tinted text
 * and slightly tighter margins. It only overrides the construction hooks, which the parent
 * constructor calls before this constructor's body runs.
 */
package com.meltabex.homepage.view.search;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class SKSearchBarB extends SKSearchBar {
    public SKSearchBarB(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void setupBackground() {
        // A rounded-rect drawable built in code from ColorUtils2 colours with 1dp and 6dp
        // dimensions, replacing the parent's drawable resource.
        setBackground(ResourceUtil.createRoundRectDrawable(ColorUtils2.withAlpha(0.05f, 0), DimenUtil.dpToPx(1),
                ColorUtils2.withAlpha(0.03f, 0), ColorUtils2.withAlpha(0.03f, 0), DimenUtil.dpToPx(6)));
    }

    @Override
    protected void addTextView() {
        textView = new TextView(getContext());
        textView.setText(defaultText);
        textView.setTextSize(14);

        // Colour 0x1b1c21 at 0.4 alpha, instead of the parent's fixed ARGB value.
        textView.setTextColor(ColorUtils2.withAlpha(0.4f, 0x1b1c21));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.dpToPx(7);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, lp);
    }

    @Override
    protected void addIconView() {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.sk_home_top_search_bar_icon_b);
        int iconSize = DimenUtil.dpToPx(16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                iconSize, iconSize);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // 12dp here against 14dp in the parent, paired with the text margin of 7dp against 8dp.
        lp.leftMargin = DimenUtil.dpToPx(12);
        addView(iconView, lp);
    }
}
