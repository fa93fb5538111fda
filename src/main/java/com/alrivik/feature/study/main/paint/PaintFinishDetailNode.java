/*
 * Last node of the erase chain in runEraseTask: it copies the result URL, cache key and result
 * JSON from the CropResult buffer into the shared AlgorithmResult2, then reports success.
 */
package com.alrivik.feature.study.main.paint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.scan.model.CropResult;

import algorithm.AlgorithmResult2;

public class PaintFinishDetailNode extends IProcessNode {

    public PaintFinishDetailNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object buffer,
            @NonNull IProcessNode.ResultCallback callback) {
        CropResult finalResult = (CropResult) buffer;
        AlgorithmResult2 result = (AlgorithmResult2) nodeContext.globalData;
        result.setResultUrl(finalResult.getResultUrl());
        result.setCacheKey(finalResult.getCacheKey());
        // A disk path set before submission is kept. The buffer's path fills it only when it is
        // null or empty, so runEraseTask's source disk path survives when it has one.
        if (result.getDiskPath() == null || result.getDiskPath().isEmpty()) {
            result.setDiskPath(finalResult.getDiskPath());
        }
        result.setResultJson(finalResult.getResultJson());
        callback.onResult(true, nodeContext, null);
    }
}
