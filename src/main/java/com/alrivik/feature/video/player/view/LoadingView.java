package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.DimenUtil;

/**
 * The loading indicator of the player: a spinner with the loaded percent in its middle and a line
 * of text under it. The cloud speed-up style shows the text in the speed-up colour.
 */
public class LoadingView extends LinearLayout {

    private static final int SPEED_UP_COLOR = 0xFF0D53FF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final ProgressBar spinner;
    private final TextView progressText;
    private final TextView bottomText;
    private final boolean fullScreen;
    private boolean speedByCloud;

    public LoadingView(Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout spinnerFrame = new FrameLayout(context);
        int size = DimenUtil.dpToPx(fullScreen ? 48f : 36f);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinnerFrame.addView(spinner, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        progressText = new TextView(context);
        progressText.setTextColor(TEXT_COLOR);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fullScreen ? 14 : 12);
        spinnerFrame.addView(progressText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(spinnerFrame, new LayoutParams(size, size));

        bottomText = new TextView(context);
        bottomText.setTextColor(TEXT_COLOR);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fullScreen ? 13 : 11);
        bottomText.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(8f);
        addView(bottomText, lp);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Shows the value with its unit in the spinner; the unit is drawn at unitScale of the text
     * size. An empty value clears the text.
     */
    public void setProgressText(String value, String unit, float unitScale) {
        if (TextUtils.isEmpty(value)) {
            progressText.setText("");
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(value);
        if (!TextUtils.isEmpty(unit)) {
            int start = text.length();
            text.append(unit);
            if (unitScale > 0f) {
                text.setSpan(new RelativeSizeSpan(unitScale), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        progressText.setText(text);
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
        bottomText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The cloud speed-up style: the text in the speed-up colour. */
    public void setSpeedByCloudStyle(boolean speedByCloud) {
        this.speedByCloud = speedByCloud;
        bottomText.setTextColor(speedByCloud ? SPEED_UP_COLOR : TEXT_COLOR);
    }

    public boolean isSpeedByCloudStyle() {
        return speedByCloud;
    }
}
