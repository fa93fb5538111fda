/*
 * A small bold badge label that stays hidden until it is given text and places itself against the
 * camera's bottom bar. As a BarMarginAware view it receives margin maps. onBottomBarLayout sets
 * its bottom margin from the bottom bar and left-button sizes, and onBottomAllToolsLayout centres
 * it horizontally over the all-tools button. Its layout params must be MarginLayoutParams, since
 * both callbacks cast them.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;

import java.util.Map;

import barmargin.BarMarginAware;
import util.DimenUtil;

public class StudyPopLabelView extends FrameLayout implements BarMarginAware {
    private static transient ISurgeon $surgeonFlag;

    private TextView tipView;

    /**
     * Already converted to pixels, once, when the class loads.
     */
    private static final int PADDING_DP = DimenUtil.dpToPx(4f);

    public StudyPopLabelView(Context context) {
        this(context, null);
    }

    public StudyPopLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        tipView = new TextView(getContext());
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(11f);
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Invisible rather than gone, so it holds its 42 by 23dp slot before any text is set.
        tipView.setVisibility(View.INVISIBLE);
        tipView.setPadding(0, DimenUtil.dpToPx(2f), 0, 0);
        addView(tipView, new FrameLayout.LayoutParams(DimenUtil.dpToPx(42f), DimenUtil.dpToPx(23f)));
    }

    @Override
    public void onBottomBarLayout(Map<Object, Integer> margins) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, margins});
            return;
        }
        // Both keys must be present, because the values are unboxed to int and a missing key
        // throws.
        int bottomButtonHeight = (int) margins.get("BOTTOM_LEFT_BUTTON_HEIGHT");
        int bottomMargin = (int) margins.get("BOTTOM_BAR_MARGIN");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Worked case: a 40px bar margin and a 60px button height give (40 + 60) / 2 = 50, plus
        // the padding in pixels; integer division drops any half pixel.
        int margin = (bottomMargin + bottomButtonHeight) / 2 + PADDING_DP;
        if (layoutParams.bottomMargin != margin) {
            layoutParams.bottomMargin = margin;
        }
    }

    @Override
    public void onBottomAllToolsLayout(Map<Object, Integer> margins) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, margins});
            return;
        }
        Integer leftMargins = margins.get("BOTTOM_ALL_TOOLS_BUTTON_MARGIN");
        Integer buttonWidth = margins.get("BOTTOM_ALL_TOOLS_BUTTON_WIDTH");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int margin;
        // Worked case: a 30px margin, a 60px button width and a 42px measured width give 30 + (60
        // - 42) / 2 = 39, centring the label on the button. A missing or zero value falls back to
        // 20dp. Before the first measure the measured width is 0, so the label's left edge lands
        // on the button's centre.
        if (leftMargins != null && leftMargins != 0 && buttonWidth != null && buttonWidth != 0) {
            margin = leftMargins + (buttonWidth - getMeasuredWidth()) / 2;
        } else {
            margin = DimenUtil.dpToPx(20f);
        }
        if (layoutParams.leftMargin != margin) {
            layoutParams.leftMargin = margin;
        }
    }

    public void setTipText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, text});
            return;
        }
        // Null or empty text is ignored, leaving the previous text and visibility unchanged.
        if (tipView != null && !TextUtils.isEmpty(text)) {
            tipView.setText(text);
            ViewGroup.LayoutParams layoutParams = tipView.getLayoutParams();
            // A single character gets the narrower 20dp width and the small background; anything
            // longer uses 42dp and the regular background.
            if (text.length() == 1) {
                layoutParams.width = DimenUtil.dpToPx(20f);
                tipView.setBackgroundResource(R.drawable.bg_bottom_study_label_small);
            } else {
                layoutParams.width = DimenUtil.dpToPx(42f);
                tipView.setBackgroundResource(R.drawable.bg_bottom_study_label);
            }
            tipView.setLayoutParams(layoutParams);
            tipView.setVisibility(View.VISIBLE);
        }
    }
}
