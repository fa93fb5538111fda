/*
 * A ConstraintLayout that inflates the camera_recent_pic layout into itself. As a BarMarginAware,
 * it sets its bottom and right margins from the bottom-bar measurements it is given. Both the
 * constructor body and updateBottomMargins defer to surgeon$dispatch when InstrumentAPI.support
 * accepts $surgeonFlag for their key.
 */
package com.alrivik.feature.study.main.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;

import java.util.Map;

import barmargin.BarMarginAware;

import dimen.DimenUtil;

public class RecentPicView extends ConstraintLayout implements BarMarginAware {

    private static transient ISurgeon $surgeonFlag;

    public RecentPicView(Context context) {
        this(context, null);
    }

    public RecentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.camera_recent_pic, this, true);
        }
    }

    @Override // bottombar.BarMarginAware
    public void updateBottomMargins(Map<Object, Integer> margins) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, margins});
            return;
        }
        Integer barMargin = margins.get("BOTTOM_BAR_MARGIN");
        Integer buttonHeight = margins.get("BOTTOM_RIGHT_BUTTON_HEIGHT");
        Integer buttonBottomFromBar = margins.get("BOTTOM_LEFT_BUTTON_TOP_FROM_BOTTOM_BAR");
        // Nothing changes unless all three vertical values are present; the right-margin update
        // also depends on them.
        if (barMargin != null && buttonHeight != null && buttonBottomFromBar != null) {
            // The view must be attached with MarginLayoutParams, or this cast fails.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Takes the average of bar margin and button height, truncated, plus 10dp. With 100
            // and 61 and dpToPx(10) of 30, this gives 161 / 2 + 30 = 110.
            int marginBottom = ((barMargin.intValue() + buttonHeight.intValue()) / 2) + DimenUtil.dpToPx(10.0f);
            if (params.bottomMargin != marginBottom) {
                params.bottomMargin = marginBottom;
            }
            Integer buttonWidth = margins.get("BOTTOM_RIGHT_BUTTON_WIDTH");
            Integer buttonMargin = margins.get("BOTTOM_RIGHT_BUTTON_MARGIN");
            if (buttonWidth != null && buttonMargin != null) {
                // Places a 60dp-wide block so its centre lines up with the button's centre. With
                // margin 48, width 150 and dpToPx(60) of 180, the result is 48 - 15 = 33.
                params.rightMargin = buttonMargin.intValue() - ((DimenUtil.dpToPx(60.0f) - buttonWidth.intValue()) / 2);
            }
        }
    }

    @Override // bottombar.BarMarginAware
    public void onConfigChanged(Map configs) {
    }
}
