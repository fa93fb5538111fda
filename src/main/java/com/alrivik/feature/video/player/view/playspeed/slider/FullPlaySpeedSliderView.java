package com.alrivik.feature.video.player.view.playspeed.slider;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;

import levellistener.AiFullscreenDetectedResult;

/**
 * The play speed slider of the full-screen speed panel: one step per speed level. The listener
 * hears when a drag starts and stops, and every level change with whether the user made it.
 */
public class FullPlaySpeedSliderView extends FrameLayout {

    private static final int ACCENT = 0xFF0D53FF;

    private final SeekBar seekBar;
    private AiFullscreenDetectedResult listener;

    public FullPlaySpeedSliderView(Context context) {
        super(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(PlaySpeedUtils.getMaxIndex());
        seekBar.getProgressDrawable().setColorFilter(ACCENT, PorterDuff.Mode.SRC_IN);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onLevelChanged(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTracking(bar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTracking(bar.getProgress());
                }
            }
        });
    }

    public void setLevelChangedListener(AiFullscreenDetectedResult listener) {
        this.listener = listener;
    }

    /** Moves the slider to the level; the listener hears it as not made by the user. */
    public void setLevel(int level) {
        seekBar.setProgress(Math.max(0, Math.min(seekBar.getMax(), level)));
    }

    public int getLevel() {
        return seekBar.getProgress();
    }
}
