/*
 * Pipeline node that takes a CropResult as input, copies its crop quad onto the AlgorithmResult2
 * held in the context's global data, and reports success right away. When the static ISurgeon hook
 * supports key "1", the hook handles the call instead.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import algorithm.AlgorithmResult2;
import app.scan.model.CropResult;

public class OcrSubmitNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;

    @Override
    protected void processInner(@NonNull NodeContext context, Object input, @NonNull ResultCallback callback) {
        CropResult cropResult = (CropResult) input;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, cropResult, callback});
        } else {
            // globalData must already be an AlgorithmResult2, or this cast throws.
            AlgorithmResult2 algorithmResult2 = (AlgorithmResult2) context.globalData;
            algorithmResult2.setCropQuad(cropResult.getCropQuad());
            // The value passed on to the next step is Boolean true, not the crop result.
            callback.onResult(true, context, true);
        }
    }

    public OcrSubmitNode(String name) {
        super(name);
    }
}
