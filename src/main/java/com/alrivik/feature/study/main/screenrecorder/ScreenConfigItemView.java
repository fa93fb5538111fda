/*
 * Builds a vertical item with a 24dp icon above a 12sp title, whose colors follow the view's
 * selected state. setTitleAndIcon stores the icon name and then calls setSelected(false), which
 * builds the first drawable. So setTitleAndIcon must run before any setSelected call, or the
 * drawable lookup gets iconName while it is still null.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ScreenConfigItemView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private String iconName;

    public ScreenConfigItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        iconView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        imageParams.gravity = Gravity.CENTER;
        addView(iconView, imageParams);
        titleView = new TextView(context);
        LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER;
        textViewParams.topMargin = DimenUtil.dpToPx(2f);
        titleView.setTextSize(12);
        addView(titleView, textViewParams);

        {
            // The 12dp left and right margins space neighboring items apart when the parent honors
            // these FrameLayout params.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(12f);
            layoutParams.rightMargin = DimenUtil.dpToPx(12f);
            setLayoutParams(layoutParams);
        }
    }

    public void setTitleAndIcon(String title, String icon) {
        titleView.setText(title);
        this.iconName = icon;
        // Resets the item to the unselected look and builds the icon drawable for the new name.
        setSelected(false);
    }

    /**
     * Overridden so that every change of selection repaints both the icon and the title. The
     * selected state uses one accent color for both, and the unselected state uses a single
     * ColorUtils2 color for both.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, 0xFF3B45EF, 320));
            titleView.setTextColor(0xFF3B45EF);
        } else {
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(iconName, ColorUtils2.getAlphaColor(0.86f, 0), 320));
            titleView.setTextColor(ColorUtils2.getAlphaColor(0.86f, 0));
        }
    }
}
