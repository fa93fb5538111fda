/*
 * Last node of a process chain: it casts the buffer to CropResult and the context's global data to
 * AlgorithmResult2, copies only the result JSON across, and always reports success with a null
 * third argument.
 */
package com.alrivik.feature.study.main.paint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropResult;

import algorithm.AlgorithmResult2;

public class PaintContourMaskNode extends IProcessNode {

    public PaintContourMaskNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object buffer,
            @NonNull IProcessNode.ResultCallback callback) {
        CropResult finalResult = (CropResult) buffer;
        AlgorithmResult2 result = (AlgorithmResult2) nodeContext.globalData;
        result.setResultJson(finalResult.getResultJson());
        callback.onResult(true, nodeContext, null);
    }
}
