/*
 * A process node that leaves the StandardImageInfo it receives untouched and reports success at
 * once; BookCaptureProcessor uses it as the last step of each page's chain.
 */
package com.alrivik.feature.study.main.ai;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.StandardImageInfo;

public class PassThroughProcessNode extends IProcessNode {

    private static transient ISurgeon $surgeonFlag;

    public PassThroughProcessNode(String id) {
        super(id);
    }

    @Override
    protected void processInner(@NonNull NodeContext context, Object o, @NonNull ResultCallback callback) {
        StandardImageInfo result = (StandardImageInfo) o;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, result, callback});
        } else {
            // The reported result object is null; the input is not passed on.
            callback.onResult(true, context, (Object) null);
        }
    }
}
