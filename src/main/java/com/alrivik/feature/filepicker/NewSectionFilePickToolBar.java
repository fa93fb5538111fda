/*
 * A two-button bottom bar: a sort button and a next button inside a clickable FrameLayout, sharing
 * the width equally. updateSelectCount relabels the next button and shows the bar only while
 * something is selected, firing exposure tracking when it appears. setEnabled swaps the next
 * button's background between the stored enabled drawable and a translucent disabled one, and
 * skips calls that repeat the last state.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import ui.drawable.ShapeDrawables;
import util.DimenUtil;

public class NewSectionFilePickToolBar extends LinearLayout implements BaseToolBar {
    public TextView preButton;
    public TextView nextButton;
    private Drawable enableDrawable;
    /**
     * Null until setEnabled first runs, so the first call always applies; later calls with the
     * same value return early.
     */
    private Boolean enabledState;

    public NewSectionFilePickToolBar(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        preButton = new TextView(getContext());
        preButton.setGravity(Gravity.CENTER);
        preButton.setTextColor(Color.parseColor("#222222"));
        // Typeface.create with a numeric weight exists only from API 28; older devices fall back
        // to plain bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            preButton.setTypeface(Typeface.create(Typeface.DEFAULT,550,false));
        } else {
            preButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
        preButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 16));
        preButton.setText(ResourceUtil.getString(R.string.SectionFilePickToolBar_sort));
        // Zero width with weight 1 makes this button and the next button's parent split the
        // remaining width equally after margins.
        LayoutParams params = new LayoutParams(0, DimenUtil.dp(46),1.0f);
        params.leftMargin = DimenUtil.dp(27);
        params.rightMargin = DimenUtil.dp(16);
        preButton.setBackground(ShapeDrawables.createRoundRect(0xFFF8F8F8, 12));
        this.addView(preButton,params);

        FrameLayout buttonParent = new FrameLayout(getContext());
        nextButton = new TextView(getContext());
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            nextButton.setTypeface(Typeface.create(Typeface.DEFAULT,550,false));
        } else {
            nextButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 16));
        enableDrawable = ShapeDrawables.createRoundRect(0xFF0D53FF, 12);
        nextButton.setBackground(enableDrawable);
        nextButton.setText(ResourceUtil.getString(R.string.SectionFilePickToolBar_a3b6f63f));
        buttonParent.addView(nextButton,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params = new LayoutParams(0, DimenUtil.dp(46), 1.0f);
        params.rightMargin = DimenUtil.dp(27);
        this.addView(buttonParent,params);
        // The parent frame consumes taps around the next button, while the bar itself is left
        // non-clickable.
        buttonParent.setClickable(true);
        this.setClickable(false);
        this.setPadding(0,0,0,DimenUtil.dp(20));
    }

    public void updateSelectCount(int selectCount, int fileCount) {
        if (nextButton == null) {
            return;
        }
        // The format takes the selected count and then the total file count; a count of zero or
        // less is replaced by a separate string.
        String title = String.format(ResourceUtil.getString(R.string.SectionFilePickToolBar_4481ea89), selectCount, fileCount);
        if (selectCount <= 0) {
            title = ResourceUtil.getString(R.string.SectionFilePickToolBar_f0cc9839);
        }
        nextButton.setText(title);
        // This records whether the bar was hidden before the update, so tracking fires only on a
        // hidden-to-shown change. For example, GONE then (2, 10) tracks once, and a following (3,
        // 10) does not track.
        boolean isShow = getVisibility() == GONE;
        setVisibility(selectCount <= 0 ? GONE : VISIBLE);
        if (isShow && selectCount > 0) {
            CameraStatTracker.trackAlbumSortExpose();
        }
    }

    /**
     * The new drawable is applied only on a later setEnabled(true) that the early return does not
     * skip.
     */
    public void setEnableDrawable(Drawable enableDrawable) {
        this.enableDrawable = enableDrawable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabledState != null) {
            if (enabledState == enabled) return;
        }
        TextView button = nextButton;
        button.setClickable(enabled);
        if (enabled) {
            button.setBackground(enableDrawable);
            button.setTextColor(Color.WHITE);
        } else {
            // While disabled, the button gets a new translucent rounded background with 10dp
            // corners on each change; the text stays white.
            int radius = DimenUtil.dp(10);
            int gradientColor = 0x663B45EF;
            RoundRectDrawable disabledBackground = new RoundRectDrawable(radius, gradientColor);
            button.setBackground(disabledBackground);
            button.setTextColor(Color.WHITE);
        }
        enabledState = enabled;
    }

    @Override
    public void setOnNextClickListener(OnClickListener onNextClickListener) {
        nextButton.setOnClickListener(onNextClickListener);
    }

    @Override
    public void setPath(String path) {

    }

    /**
     * This sets the sort button's listener, despite the parameter name.
     */
    public void setOnPreClickListener(OnClickListener onNextClickListener) {
        if (preButton != null) {
            preButton.setOnClickListener(onNextClickListener);
        }
    }
}
