/*
 * Builds a rounded horizontal mode button holding a white-tinted 24dp icon and a 12sp label. It
 * colours its background from the isShootSolving LiveData while the owner's lifecycle allows. When
 * the instrumentation hook supports constructor id "1", building the icon and label is left to
 * surgeon$dispatch. The background observer and click listener are installed in either case.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.effect.ContinuousModeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

/**
 * 拍照模式切换的按钮
 */

public class ShotModeLayout extends LinearLayout {
    private static transient ISurgeon $surgeonFlag;

    public static final int DEFAULT_MODE = 0;

    private ImageView iconView;

    private TextView labelView;

    public void setContinuousModeListener(ContinuousModeListener continuousModeListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, continuousModeListener});
        }
    }

    public ShotModeLayout(@NonNull Context context, MutableLiveData<Boolean> isShootSolving, LifecycleOwner owner) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
        } else {
            setOrientation(HORIZONTAL);
            {
                iconView = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
                lp.leftMargin = DimenUtil.dpToPx(8f);
                lp.topMargin = DimenUtil.dpToPx(4f);
                lp.bottomMargin = DimenUtil.dpToPx(4f);
                addView(iconView, lp);
                Drawable drawable = ResourceUtil.getDrawable("home_camera_continues_mode.png");
                iconView.setImageDrawable(drawable);
            }
            {
                labelView = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = DimenUtil.dpToPx(4f);
                lp.rightMargin = DimenUtil.dpToPx(8f);
                // Centre gravity inside the horizontal row lines the label up vertically with the
                // icon.
                lp.gravity = Gravity.CENTER;
                labelView.setTextSize(12f);
                labelView.setText(ResourceUtil.getString(R.string.ShotModeLayout_f505c514));
                addView(labelView, lp);
            }
            // The colour filter tints the icon drawable white so it matches the white label on
            // both background colours.
            iconView.setColorFilter(Color.WHITE);
            labelView.setTextColor(Color.WHITE);
        }
        // Observed through owner, so updates stop when that lifecycle ends. True gives an opaque
        // blue background and false a translucent black one, both with an 8dp corner radius. The
        // value must not be null, since it is unboxed in the test.
        isShootSolving.observe(owner, (b) -> {
            if (b) {
                setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8f), 0xFF3B45EF));
            } else {
                setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8f), 0x66000000));
            }
        });
        setOnClickListener(new OnClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                }
            }
        });
    }
}
