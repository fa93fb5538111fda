/*
 * Shows the empty state: a vertical layout holding a 120dp square icon above a centered message,
 * with a 50dp top margin that setContentViewMarginTop can change.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class FileConvertEmptyView extends LinearLayout {
    private LinearLayout contentLayout;

    public FileConvertEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentLayout = new LinearLayout(context);
        // These params are created as FrameLayout params but are handed to this LinearLayout,
        // which stores its own LinearLayout params on the child.
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayoutParams.topMargin = DimenUtil.dpToPx(50);
        addView(contentLayout, contentLayoutParams);

        ImageView progressView = new ImageView(context);
        progressView.setImageResource(R.drawable.feed_error_tip_icon);
        LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120), DimenUtil.dpToPx(120));
        progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(progressView, progressLayoutParams);

        TextView titleView = new TextView(getContext());
        titleView.setText(ResourceUtil.getString(R.string.file_convert_empty));
        titleView.setTextColor(Color.parseColor("#000000"));
        // The size is given in pixels from 16dp, so unlike an SP size it does not grow with the
        // user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(titleView, descLayoutParams);
    }

    /**
     * Requires contentLayout to hold LinearLayout params; passing them back through
     * setLayoutParams triggers a new layout with the new margin in pixels.
     */
    public void setContentViewMarginTop(int marginTop) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = marginTop;
        contentLayout.setLayoutParams(layoutParams);
    }
}
