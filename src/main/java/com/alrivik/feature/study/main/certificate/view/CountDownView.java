/*
 * Shows a countdown overlay. startCountdown makes it visible and plays one-second number frames,
 * and a timer of the same length hides the view again when it ends. reset stops both early.
 * applyBarMargins sets the top and bottom margins from the app's bar sizes.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import margin.BarMarginAware;

public class CountDownView extends FrameLayout implements BarMarginAware {
    private ImageView iconView;
    private CountDownTimer countDownTimer;

    public CountDownView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        iconView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dd84), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(iconView, params);
        // Consume clicks without doing anything
        setOnClickListener(v -> {
        });
    }

    @Override
    public void onBarMarginsChanged(Map map) {
    }

    public void startCountdown(int countDown) {
        setVisibility(VISIBLE);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(true);
        // Counts above 3 prepend frames 6, 5, 4; any other value, including 0 or negatives, still
        // gets frames 3, 2, 1. For countDown 6 that gives six one-second frames and a 6000ms
        // timer, so the view hides as the last frame ends.
        if (countDown > 3) {
            animationDrawable.addFrame(ResourceUtil.getDrawable("icon_countdown_6.png"), 1000);
            animationDrawable.addFrame(ResourceUtil.getDrawable("icon_countdown_5.png"), 1000);
            animationDrawable.addFrame(ResourceUtil.getDrawable("icon_countdown_4.png"), 1000);
        }
        animationDrawable.addFrame(ResourceUtil.getDrawable("icon_countdown_3.png"), 1000);
        animationDrawable.addFrame(ResourceUtil.getDrawable("icon_countdown_2.png"), 1000);
        animationDrawable.addFrame(ResourceUtil.getDrawable("icon_countdown_1.png"), 1000);
        iconView.setImageDrawable(animationDrawable);
        animationDrawable.start();

        // The tick callback does nothing; only onFinish acts, hiding the view after countDown
        // seconds.
        countDownTimer = new CountDownTimer(countDown * 1000, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                setVisibility(GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Clearing the drawable removes the animation from view, and the null check covers a reset
     * made before any countdown has started.
     */
    public void reset() {
        iconView.setImageDrawable(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> layout) {
        // Each lookup unboxes an Integer, so a missing key throws. Example: TOP_BAR_MARGIN 20 with
        // a 60px status bar gives a top margin of 80.
        int topOffset = layout.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        int bottomOffset = layout.get("BOTTOM_BAR_MARGIN") + layout.get("TAB_BAR_MARGIN") + layout.get("SUB_TAB_BAR_MARGIN");
        // Needs the view to be attached to a parent with margin params. setLayoutParams runs only
        // when a margin actually changed, which avoids a relayout when the bars are unchanged.
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params.topMargin != topOffset || params.bottomMargin != bottomOffset) {
            params.topMargin = topOffset;
            params.bottomMargin = bottomOffset;
            setLayoutParams(params);
        }
    }
}
