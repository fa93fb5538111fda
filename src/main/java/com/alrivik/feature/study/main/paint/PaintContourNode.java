/*
 * Last node of the omni-detection chain: it copies the result JSON from the CropResult buffer into
 * the shared AlgorithmResult2 and reports success; its body is the same as PaintContourMaskNode's.
 */
package com.alrivik.feature.study.main.paint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropResult;

import algorithm.AlgorithmResult2;

public class PaintContourNode extends IProcessNode {

    public PaintContourNode(String name) {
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
