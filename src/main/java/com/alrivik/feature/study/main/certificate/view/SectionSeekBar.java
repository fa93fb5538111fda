package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A seek bar moved in whole sections, one per step of its range (max 3 gives sections 0 to 3). The
 * section listener hears each change with whether the user made it.
 */
public class SectionSeekBar extends SeekBar {

    /** Told the section the bar moved to, and whether the user moved it. */
    public abstract static class OnSectionChangedListener {
        public abstract void onSectionChanged(View view, int section, boolean fromUser);
    }

    private OnSectionChangedListener sectionListener;

    public SectionSeekBar(Context context) {
        this(context, null);
    }

    public SectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sectionListener != null) {
                    sectionListener.onSectionChanged(SectionSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnSectionSeekBarChangeListener(OnSectionChangedListener listener) {
        this.sectionListener = listener;
    }
}
