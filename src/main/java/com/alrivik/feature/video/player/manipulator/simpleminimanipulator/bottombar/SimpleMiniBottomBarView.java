package com.alrivik.feature.video.player.manipulator.simpleminimanipulator.bottombar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.video.player.view.PlayStateButton;
import com.alrivik.feature.video.player.view.seekbar.PlayerSeekBar;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The bottom bar of the small (mini) player: play/pause, the played time, a thin seek bar and the
 * duration, over a shadow that fades up into the picture. Its controller binds the buttons and
 * feeds progress through {@link #updateProgress}.
 */
public class SimpleMiniBottomBarView extends LinearLayout {

    private final PlayStateButton playButton;
    private final TextView currentTimeView;
    private final PlayerSeekBar seekBar;
    private final TextView durationView;

    public SimpleMiniBottomBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPx(8f);
        setPadding(padding, 0, padding, 0);
        GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{0x99000000, 0x00000000});
        setBackground(shadow);

        playButton = new PlayStateButton(context);
        int buttonSize = ResourceUtil.dpToPx(32f);
        addView(playButton, new LayoutParams(buttonSize, buttonSize));

        currentTimeView = createTimeView(context);
        LayoutParams currentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentParams.leftMargin = ResourceUtil.dpToPx(4f);
        addView(currentTimeView, currentParams);

        int barHeight = ResourceUtil.dpToPx(3f);
        seekBar = new PlayerSeekBar(context, barHeight, ResourceUtil.dpToPx(8f));
        seekBar.setMax(1000);
        LayoutParams barParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        barParams.leftMargin = ResourceUtil.dpToPx(4f);
        barParams.rightMargin = ResourceUtil.dpToPx(4f);
        addView(seekBar, barParams);

        durationView = createTimeView(context);
        addView(durationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        updateProgress(0, 0);
    }

    private static TextView createTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        view.setTextColor(0xFFFFFFFF);
        view.setSingleLine(true);
        return view;
    }

    public PlayStateButton getPlayButton() {
        return playButton;
    }

    public PlayerSeekBar getSeekBar() {
        return seekBar;
    }

    public void setPlaying(boolean playing) {
        playButton.setPlayState(playing);
    }

    /**
     * Shows position of duration (both ms). The bar has 1000 steps; a duration of 0 or less (a
     * live stream) shows an empty bar and "--:--" as the duration.
     */
    public void updateProgress(int position, int duration) {
        boolean hasHour = duration >= 3600000;
        currentTimeView.setText(format(Math.max(0, position), hasHour));
        if (duration <= 0) {
            durationView.setText("--:--");
            seekBar.updateProgress(0, false);
            return;
        }
        durationView.setText(format(duration, hasHour));
        long step = (long) Math.min(position, duration) * seekBar.getMax() / duration;
        seekBar.updateProgress((int) step, false);
    }

    /** m:ss or h:mm:ss. */
    static String format(int millis, boolean withHour) {
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (withHour || hours > 0) {
            return String.format(java.util.Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(java.util.Locale.ROOT, "%02d:%02d", minutes, seconds);
    }

    public void onThemeChanged() {
        // The bar sits on the video picture, so it keeps light content in both themes.
        seekBar.invalidate();
    }
}
