/*
 * Implements the perspective calculator by passing the size and transform calculations straight to
 * QSCorrectHelper. isReady returns true whenever the handler does not take the call. Each method
 * first offers the call to the ISurgeon handler and skips its body when InstrumentAPI supports
 * that method's index.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qstream.jni.QSCorrectHelper;

public class QSPerspectiveCalculator implements PerspectiveAnimation.PerspectiveCalculator {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        return true;
    }

    @Nullable
    @Override
    public int[] calculateWHRatio(@NonNull Point[] quad, int ratio, int angle) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (int[]) surgeon.surgeon$dispatch("2", new Object[]{this, quad, ratio, angle});
        }
        return QSCorrectHelper.calculateWHRatio(quad, ratio, angle);
    }

    @Nullable
    @Override
    public double[] calculatePerspectiveTransform(@NonNull Point[] quad, @NonNull Point[] output) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (double[]) surgeon.surgeon$dispatch("3", new Object[]{this, quad, output});
        }
        return QSCorrectHelper.calculatePerspectiveTransform(quad, output);
    }
}
