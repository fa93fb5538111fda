package com.veltatix.editor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The editor's percentage slider (0..100). Its listener hears every progress change, with whether
 * the user made it, and the end of each drag, when the change can be saved as one step.
 */
public class MagicProgress extends SeekBar {

    /** Hears the slider: {@link #a()} when a drag ends, {@link #b(int, boolean)} on each change. */
    public interface a_2 {

        void a();

        void b(int progress, boolean fromUser);
    }

    private a_2 listener;

    public MagicProgress(Context context) {
        this(context, null);
    }

    public MagicProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MagicProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.b(progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    public void setOnProgressChangeListener(a_2 listener) {
        this.listener = listener;
    }
}
