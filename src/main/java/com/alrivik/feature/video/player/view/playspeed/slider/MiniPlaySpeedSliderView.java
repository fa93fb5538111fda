/*
 * Wraps a platform SeekBar whose range is the speed levels from 0 to PlaySpeedUtils.getMaxIndex()
 * and turns its callbacks into level events. A drag reports a start, then a change for each step,
 * then a confirmation marked as from the user when the finger lifts. Any other change in progress
 * is reported and confirmed at once as not from the user. setLevel moves the bar while the
 * settingLevel flag mutes the change callback, so a move made by code reports nothing.
 */
package com.alrivik.feature.video.player.view.playspeed.slider;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;

import di2.LevelChangeListener;

/**
 * The play speed slider of the small player: one step per speed level. The listener hears when a
 * drag starts, the level while it moves and the level it settles on.
 */
public class MiniPlaySpeedSliderView extends FrameLayout {

    private static final int ACCENT = 0xFF0D53FF;

    private final SeekBar seekBar;
    private LevelChangeListener listener;
    /**
     * True only while setLevel runs; it mutes onProgressChanged for the progress set there.
     */
    private boolean settingLevel;

    public MiniPlaySpeedSliderView(Context context) {
        super(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(PlaySpeedUtils.getMaxIndex());
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Changes made during setLevel are skipped entirely. A change outside setLevel
                // that is not from the user is reported and also confirmed straight away with
                // false, since no stop-tracking call follows it.
                if (listener != null && !settingLevel) {
                    listener.onLevelChanged(progress);
                    if (!fromUser) {
                        listener.onLevelConfirmed(progress, false);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onLevelStart(bar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    // The level the drag ended on is confirmed with true; the steps before it were
                    // only reported through onLevelChanged.
                    listener.onLevelConfirmed(bar.getProgress(), true);
                }
            }
        });
        updateTheme();
    }

    public void setLevelChangedListener(LevelChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the slider to the level without telling the listener. */
    public void setLevel(int level) {
        settingLevel = true;
        // Clamps the level to the range 0..max, so for example -1 becomes 0. The flag mutes only
        // those callbacks that arrive before setProgress returns.
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), level)));
        settingLevel = false;
    }

    public int getLevel() {
        return seekBar.getProgress();
    }

    /**
     * Tints the track with the accent colour, and the thumb too when the bar has one; the
     * constructor calls this once.
     */
    public void updateTheme() {
        seekBar.getProgressDrawable().setColorFilter(ACCENT, PorterDuff.Mode.SRC_IN);
        if (seekBar.getThumb() != null) {
            seekBar.getThumb().setColorFilter(ACCENT, PorterDuff.Mode.SRC_IN);
        }
    }
}
