/*
 * Wraps the incoming BitmapHolder in a Pair with a new, empty CropQuad and always reports success.
 * This matches the Pair shape that preview callbacks receive.
 */
package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

public class ResultPairNode extends IProcessNode {
    public ResultPairNode(String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object inputData, @NonNull ResultCallback resultCallback) {
        BitmapHolder bitmapHolder = (BitmapHolder) inputData;
        resultCallback.onResult(true, context, new Pair<>(new CropQuad(), bitmapHolder));
    }
}
