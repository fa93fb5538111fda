/*
 * A horizontally padded panel holding a single icon. The rounded-top background and the icon
 * drawable are applied only in onThemeChanged, so the view stays blank until that runs. setRounded
 * only changes what the next onThemeChanged draws.
 */
package com.alrivik.feature.airship.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import app.airship.util.AirShipUtils;

public class AirShipActionBar extends RelativeLayout implements ThemeAware {

    private ImageView iconView;
    private int cornerRadius = 0;

    public AirShipActionBar(@NonNull Context context) {
        super(context);
        // 17 dp of padding on the left and right, none on the top or bottom.
        setPadding(DimenUtil.dpToPx(17), 0, DimenUtil.dpToPx(17), 0);

        iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(iconView, layoutParams);
    }

    @Override
    public void onThemeChanged() {
        setBackground(ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, 0, 0, ResourceUtil.getColor("default_panel_white")));
        iconView.setImageDrawable(ResourceUtil.getDrawable("quark_daily.svg"));
    }

    public void setRounded(boolean isRounded) {
        // Only stores the radius; nothing is redrawn until onThemeChanged rebuilds the background.
        cornerRadius = isRounded ? AirShipUtils.CORNER_RADIUS : 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}
