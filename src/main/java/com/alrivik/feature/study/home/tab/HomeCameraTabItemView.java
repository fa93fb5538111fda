/*
 * Builds one centered, single-line label for a tab in the home camera's tab row and fills it from
 * a CameraTabConfig.TabItem. bindTab keeps the item so that cancelSearch can draw its name again
 * later.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.tab.CameraTabConfig;

import dimen.DimenUtils;

/**
 * Item of the home camera's main tab row: the tab's name.
 */
public class HomeCameraTabItemView extends FrameLayout {

    private final TextView titleView;
    /**
     * The last item given to bindTab. It is null until the first bind, and cancelSearch does
     * nothing while it is null.
     */
    private CameraTabConfig.TabItem tabItem;

    public HomeCameraTabItemView(Context context) {
        super(context);
        titleView = new TextView(context);
        // The size is given in pixels, so the user's font scale setting does not change it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14.0f));
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(ColorUtils2.applyAlpha(0.7F, Color.WHITE));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = DimenUtils.dpToPx(10);
        lp.rightMargin = DimenUtils.dpToPx(10);
        addView(titleView, lp);
    }

    public void bindTab(CameraTabConfig.TabItem tabItem) {
        this.tabItem = tabItem;
        // The text comes from the name of the item's tab id.
        titleView.setText(tabItem.getTabId().getName());
    }

    /**
     * Shows the bound tab again in place of its search state.
     */
    public void cancelSearch() {
        if (tabItem != null) {
            bindTab(tabItem);
        }
    }
}
