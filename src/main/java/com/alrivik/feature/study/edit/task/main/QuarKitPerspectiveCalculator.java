/*
 * Perspective calculator backed by QuarKitUtil. Unlike QSPerspectiveCalculator, it reports ready
 * only when PerspectiveSupport.isSupported is true. It also offers a deprecated static helper that
 * runs a correction or a plain perspective call on a bitmap in one step. Each method first offers
 * the call to the ISurgeon handler and skips its body when InstrumentAPI supports that method's
 * index.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.quarkit.QuarKitUtil;

import perspective.PerspectiveSupport;

public class QuarKitPerspectiveCalculator implements PerspectiveAnimation.PerspectiveCalculator {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isReady() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return PerspectiveSupport.isSupported();
    }

    @Deprecated
    public static Bitmap correctPerspective(Bitmap bitmap, Point[] source, boolean correct, float ratio) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Bitmap) surgeon.surgeon$dispatch("1", new Object[]{bitmap, source, correct, ratio});
        }
        if (correct) {
            return QuarKitUtil.pageCorrect(bitmap, source, true, ratio, true);
        }
        return QuarKitUtil.imagePerspective(bitmap, source);
    }

    @Override
    public int[] calculateWHRatio(@NonNull Point[] source, int ratio, int destinationType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (int[]) surgeon.surgeon$dispatch("3", new Object[]{this, source, ratio, destinationType});
        }
        return QuarKitUtil.calculateWHRatioNew(source, ratio, destinationType);
    }

    @Override
    public double[] calculatePerspectiveTransform(@NonNull Point[] quad, @NonNull Point[] output) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (double[]) surgeon.surgeon$dispatch("4", new Object[]{this, quad, output});
        }
        return QuarKitUtil.calculatePerspectiveTransformPoints(quad, output);
    }
}
