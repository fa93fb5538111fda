/*
 * A processing node that skips cropping: it passes the incoming bitmap holder on, paired with a
 * fresh CropQuad, and reports success.
 */
package com.alrivik.feature.study.main.ai;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

public class ResultPassNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public ResultPassNode(String tag) {
        super(tag);
    }

    @Override // com.alrivik.feature.study.edit.task.process.IProcessNode
    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
        // The cast happens before the dispatch check, so data that is not a BitmapHolder throws
        // ClassCastException even when the dispatcher would handle the call.
        BitmapHolder holder = (BitmapHolder) data;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, holder, callback});
            return;
        }
        // An android.util.Pair with the default-constructed CropQuad first and the holder second.
        Pair pair = new Pair(new CropQuad(), holder);
        callback.onResult(true, context, pair);
    }
}
