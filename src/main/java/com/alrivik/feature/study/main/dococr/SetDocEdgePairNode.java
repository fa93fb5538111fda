/*
 * Pairs the incoming bitmap with a crop quad built from the edge points given at construction. The
 * pair is the input CropRectApplyNode expects, and the step always reports success.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

import org.jetbrains.annotations.NotNull;

/**
 * 准备 Quad -》 Bitmap 的数据结构，为 CropRectApplyNode 准备
 */
public class SetDocEdgePairNode extends IProcessNode<BitmapHolder, Pair<CropQuad, BitmapHolder>, Object> {

    final float[] edgePoints;

    SetDocEdgePairNode(RestoreWordOcrManager.AsyncCall asyncCall, String name, float[] edgePoints) {
        super(name);
        this.edgePoints = edgePoints;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Object> nodeContext, BitmapHolder input, @NonNull @NotNull ResultCallback<Pair<CropQuad, BitmapHolder>, Object> callback) {
        // A new CropQuad is built on every run, and the bitmap holder is passed on unchanged as
        // the pair's second item.
        callback.onResult(true, nodeContext, new Pair<>(new CropQuad(edgePoints), input));
    }
}
