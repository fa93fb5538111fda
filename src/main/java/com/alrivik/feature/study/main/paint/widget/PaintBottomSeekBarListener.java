/*
 * Maps the bottom bar's seek bar to a brush stroke width and publishes it through the layout's
 * view model. Each progress change emits the width in pixels, then a payload-less stroke-changed
 * event, then shows the width relative to the default as a multiplier label. Releasing the thumb
 * records one stroke-width stat. Starting to drag does nothing locally.
 */
package com.alrivik.feature.study.main.paint.widget;

import android.annotation.SuppressLint;
import android.widget.SeekBar;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import paintstat.PaintStatHelper;
import util.DimenUtil;

public class PaintBottomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private static transient ISurgeon $surgeonFlag;

    final PaintBottomLayout layout;

    PaintBottomSeekBarListener(PaintBottomLayout layout) {
        this.layout = layout;
    }

    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, seekBar, Integer.valueOf(progress), Boolean.valueOf(fromUser)});
            return;
        }
        // There are three anchors in pixels: 7dp at progress 0, 21dp at 50 and 63dp at 100. The
        // width is interpolated linearly on each side of 50, and nothing clamps progress, so
        // values above 100 would give more than 63dp.
        int strokeWidth, minStrokeWidth = DimenUtil.dpToPxI(7), defStrokeWidth = DimenUtil.dpToPxI(21), maxStrokeWidth = DimenUtil.dpToPxI(63);
        float ratio = 1.0f;
        if (progress == 50) {
            strokeWidth = defStrokeWidth;
        } else if (progress > 50) {
            // Upper half, taking 1px per dp: progress 75 gives (63-21)*25/50+21 = 42 and a ratio
            // of 2.0, and progress 100 gives 63 and 3.0. The int cast truncates any fraction.
            strokeWidth = (int) ((maxStrokeWidth - defStrokeWidth) * (progress - 50) / 50f + defStrokeWidth);
            ratio = strokeWidth * 1.0f / defStrokeWidth;
        } else {
            // Lower half: progress 25 gives 7+(21-7)*25/50 = 14, with ratio 14/21 ≈ 0.67 shown as
            // 0.7. Progress 0 gives 7, with ratio ≈ 0.33 shown as 0.3.
            strokeWidth = (int) (minStrokeWidth + (defStrokeWidth - minStrokeWidth) * progress / 50f);
            ratio = strokeWidth * 1.0f / defStrokeWidth;
        }
        PaintBottomLayout.getViewModel(layout).getStrokeWidth().emit(strokeWidth);
        PaintBottomLayout.getViewModel(layout).getStrokeChangedEvent().emit(null);
        PaintBottomLayout.getSizeRatioView(layout).setText("\u00d7 " + String.format("%.1f", ratio));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, seekBar});
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, seekBar});
        } else {
            // The stat fires only on release, so one drag records a single event rather than one
            // per progress step.
            PaintStatHelper.statStrokeWidthChanged(PaintBottomLayout.getWindowParams(layout), PaintBottomLayout.getViewModel(layout).getStatParams());
        }
    }
}
