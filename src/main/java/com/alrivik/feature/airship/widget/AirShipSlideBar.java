/*
 * A transparent drag bar made of two children: a full-size container with a rounded-top panel
 * background, and a small bubble-colored indicator centered 8 dp from the top. Both colors are set
 * only in onThemeChanged, so the bar stays bare until that runs. The bar consumes every touch that
 * reaches it.
 */
package com.alrivik.feature.airship.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import app.airship.util.AirShipUtils;

public class AirShipSlideBar extends RelativeLayout implements ThemeAware {

    RelativeLayout container;
    View indicator;

    /**
     * A 5 dp radius on all four corners of the 30×5 dp indicator rounds both ends into a pill.
     */
    private static final int indicatorRadius = DimenUtil.dpToPx(5.0f);

    public AirShipSlideBar(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);

        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is added first, so the indicator added afterwards draws on top of it.
        addView(container,layoutParams);

        indicator = new View(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(30), DimenUtil.dpToPx(5));
        lp.alignWithParent = true;
        lp.topMargin = DimenUtil.dpToPx(8);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(indicator, lp);
    }

    @Override
    public void onThemeChanged() {
        container.setBackground(ResourceUtil.createRoundRectDrawable(AirShipUtils.CORNER_RADIUS, AirShipUtils.CORNER_RADIUS, 0, 0,
                ResourceUtil.getColor("default_panel_white")));
        indicator.setBackground(ResourceUtil.createRoundRectDrawable(indicatorRadius, indicatorRadius, indicatorRadius,
                indicatorRadius, ResourceUtil.getColor("default_bubble")));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture here, so touches on the bar are not left for
        // views beneath it.
        return true;
    }
}
