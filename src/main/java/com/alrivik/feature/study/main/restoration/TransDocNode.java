/*
 * Pairs the incoming bitmap with a crop quad built from the page's crop rect, so the next steps
 * receive both together.
 */
package com.alrivik.feature.study.main.restoration;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.restoration.RestorationTaskBuilder.RestorationImageInfo;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

public class TransDocNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    public TransDocNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object o, @NonNull IProcessNode.ResultCallback resultCallback) {
        BitmapHolder bitmapHolder = (BitmapHolder) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, bitmapHolder, resultCallback});
            return;
        }
        RestorationImageInfo imageInfo = (RestorationImageInfo) nodeContext.globalData;
        // The quad comes from the page info's crop rect, which createImageInfo fills only when the
        // page had crop info; the bitmap holder is passed on as the second element of the pair.
        CropQuad quad = new CropQuad(imageInfo.getCropRectF());
        resultCallback.onResult(true, nodeContext, new Pair<>(quad, bitmapHolder));
    }
}
