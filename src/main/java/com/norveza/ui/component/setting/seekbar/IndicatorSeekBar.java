/*
 * Wraps the platform seek bar callbacks. init installs one internal change listener that forwards
 * each callback to the single SeekBarListener set later, packing progress changes into a new
 * SeekBarEvent. Calling the inherited setter with a platform listener replaces that internal
 * listener and stops the forwarding.
 */
package com.norveza.ui.component.setting.seekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The reader settings' seek bar: a SeekBar whose listener gets the change as a SeekBarEvent and
 * whose track colours can be set directly (progress part and background part).
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    /**
     * Read on every callback, so it can be set or cleared at any time; null drops the callbacks.
     */
    private SeekBarListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Goes to the platform setter, since the public setOnSeekBarChangeListener here only
        // stores a SeekBarListener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // A fresh event per change, so a listener may keep it.
                    SeekBarEvent event = new SeekBarEvent();
                    event.view = IndicatorSeekBar.this;
                    event.progress = progress;
                    // Progress as a fraction of max: max 100 and progress 25 give 0.25. A max of 0
                    // gives 0 rather than dividing by zero.
                    event.progressFloat = getMax() > 0 ? progress / (float) getMax() : 0f;
                    event.fromUser = fromUser;
                    listener.onProgressChanged(event);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekBarChangeListener(SeekBarListener listener) {
        this.listener = listener;
    }

    /** Colours of the filled part of the track and of the rest of it. */
    public void setTrackColors(int progressColor, int backgroundColor) {
        setProgressTintList(ColorStateList.valueOf(progressColor));
        setProgressBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        // The thumb takes the progress colour so it matches the filled part.
        setThumbTintList(ColorStateList.valueOf(progressColor));
    }
}
