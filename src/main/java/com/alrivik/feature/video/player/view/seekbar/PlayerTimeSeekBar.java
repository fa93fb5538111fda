package com.alrivik.feature.video.player.view.seekbar;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A {@link PlayerSeekBar} between two time labels: the played time on the left, the duration on
 * the right. The labels keep a fixed width for "00:00" or, once the video is an hour or longer,
 * "00:00:00", so the bar does not shift as the digits change.
 */
public class PlayerTimeSeekBar extends LinearLayout {

    private static final float TIME_TEXT_SIZE_SP = 12f;

    private final PlayerSeekBar seekBar;
    private final TextView currentTimeView;
    private final TextView totalTimeView;
    private boolean hasHour;

    /**
     * @param barHeight height of the bar's track in pixels
     * @param thumbSize diameter of the thumb in pixels
     */
    public PlayerTimeSeekBar(Context context, int barHeight, float thumbSize) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        currentTimeView = createTimeView(context, Gravity.START | Gravity.CENTER_VERTICAL);
        addView(currentTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        seekBar = new PlayerSeekBar(context, barHeight, thumbSize);
        LayoutParams barParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        barParams.leftMargin = gap;
        barParams.rightMargin = gap;
        addView(seekBar, barParams);

        totalTimeView = createTimeView(context, Gravity.END | Gravity.CENTER_VERTICAL);
        addView(totalTimeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        applyTimeWidth(false);
        updateTimeText("00:00", "00:00", false);
    }

    private static TextView createTimeView(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIME_TEXT_SIZE_SP);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(gravity);
        view.setSingleLine(true);
        view.setIncludeFontPadding(false);
        return view;
    }

    private void applyTimeWidth(boolean withHour) {
        Paint paint = currentTimeView.getPaint();
        int width = (int) Math.ceil(paint.measureText(withHour ? "00:00:00" : "00:00"));
        currentTimeView.setMinWidth(width);
        totalTimeView.setMinWidth(width);
    }

    public PlayerSeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getCurrentTimeView() {
        return currentTimeView;
    }

    public TextView getTotalTimeView() {
        return totalTimeView;
    }

    public void setBarChangeListener(PlayerSeekBar.OnBarChangeListener listener) {
        seekBar.setOnBarChangeListener(listener);
    }

    public int getMax() {
        return seekBar.getMax();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /** Playback progress; skipped while the user drags the bar. */
    public void updateProgress(int progress, boolean smoothly) {
        seekBar.updateProgress(progress, smoothly);
    }

    /** Sets both labels; hasHour widens them for an hour field. */
    public void updateTimeText(String currentTime, String totalTime, boolean hasHour) {
        if (this.hasHour != hasHour) {
            this.hasHour = hasHour;
            applyTimeWidth(hasHour);
        }
        currentTimeView.setText(currentTime);
        totalTimeView.setText(totalTime);
    }

    /** Same as {@link #updateTimeText}. */
    public void updateTime(String currentTime, String totalTime, boolean hasHour) {
        updateTimeText(currentTime, totalTime, hasHour);
    }

    public void setTimeVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        currentTimeView.setVisibility(visibility);
        totalTimeView.setVisibility(visibility);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }
}
