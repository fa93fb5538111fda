/*
 * Last node of the check chain in startCheck: it copies the result URL, cache key and result JSON
 * from the CropResult buffer into the shared AlgorithmResult2 and reports success.
 */
package com.alrivik.feature.study.main.paint;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

import app.scan.model.CropResult;

import algorithm.AlgorithmResult2;

public class PaintFinishResultNode extends IProcessNode {

    public PaintFinishResultNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object buffer,
            @NonNull @NotNull IProcessNode.ResultCallback callback) {
        CropResult finalResult = (CropResult) buffer;
        AlgorithmResult2 result = (AlgorithmResult2) nodeContext.globalData;
        result.setResultUrl(finalResult.getResultUrl());
        result.setCacheKey(finalResult.getCacheKey());
        // startCheck seeds the disk path from OpenWindowParams. Only when that is null or empty
        // does the processed file's path take its place, and startCheck's listener then writes it
        // back to the params.
        if (result.getDiskPath() == null || result.getDiskPath().isEmpty()) {
            result.setDiskPath(finalResult.getDiskPath());
        }
        result.setResultJson(finalResult.getResultJson());
        callback.onResult(true, nodeContext, null);
    }
}
