/*
 * Builds one shortcut cell in code: a vertical, centred LinearLayout with a 60 dp icon above a
 * single-line white caption. ShortcutAdapter creates one of these per view holder and calls bind
 * to fill it from a ShortcutItem. Because the views are reused, both the icon and the text must be
 * overwritten on every bind.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class MeltaBexShortcutItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;

    public MeltaBexShortcutItemView(Context context) {
        super(context);
        int densityState = ResourceUtil.sDensityState;

        // The 65 dp width plus 13 dp margins on each side gives each cell 91 dp across, with 5 dp
        // of slack around the 60 dp icon. This holds only if the parent keeps or converts these
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(65f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.bottomMargin = DimenUtil.dpToPx(20f);
        layoutParams.leftMargin = DimenUtil.dpToPx(13f);
        layoutParams.rightMargin = DimenUtil.dpToPx(13f);
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = new ImageView(context);
        addView(iconView, DimenUtil.dpToPx(60f), DimenUtil.dpToPx(60f));

        titleView = new TextView(context);
        // The size is given in raw pixels already converted from 12 dp, so it follows screen
        // density but ignores the user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
        titleView.setTextColor(Color.WHITE);
        // Keeping the caption to one line stops a long title from making its cell taller than its
        // neighbours.
        titleView.setSingleLine(true);
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayout.topMargin = DimenUtil.dpToPx(4f);
        addView(titleView, titleLayout);
    }

    /**
     * The item must be non-null, and its iconResId must be a valid drawable resource.
     */
    public void bind(ShortcutItem item) {
        iconView.setImageResource(item.iconResId);
        titleView.setText(item.title);
    }
}
