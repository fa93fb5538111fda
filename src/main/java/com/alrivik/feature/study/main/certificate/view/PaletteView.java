/*
 * Shows a white panel with 16dp rounded corners whose children come from an inflated layout. Every
 * direct child shares one click listener, which marks the tapped child selected and clears the
 * rest.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class PaletteView extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    public static final int INITIAL_INDEX;

    static {
        INITIAL_INDEX = 0;
    }

    public interface OnColorSelectedListener {
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, onColorSelectedListener});
        }
    }

    public PaletteView(Context context) {
        this(context, null);
    }

    public PaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, context});
        } else {
            setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0f), Color.WHITE));
            LayoutInflater.from(context).inflate(R.layout.camera_certificate_palette, this, true);
            // clickListener is already set by this point, because field initializers run after
            // super() returns and before the rest of this body. Only children present after
            // inflation get the listener.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.setOnClickListener(clickListener);
            }
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onClick(View v) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, v});
                return;
            }
            // Compares by identity, so after a tap on a direct child that child is the only one
            // selected.
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                view.setSelected(v == view);
            }
        }
    };

}
