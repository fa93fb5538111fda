/*
 * Builds the processing chain that initializes page info for one page, from values fixed at
 * construction. When fastPath is set, the chain is a single EditParamsNode that receives the crop
 * points, edge points, image path, rotation and other page values. Otherwise the chain starts from
 * CachedCropNode using imageUrl, then passes through a rotated named input, the doc-edge crop
 * result, crop rect application and an algorithm node, in that order. create ignores both of its
 * arguments.
 */
package com.alrivik.feature.study.main.dococr;

import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import java.util.HashMap;

import app.ocr.process.CropRectApplyNode;

/**
 * [InitPageInfo] 初始化页面信息
 */
final class InitPageInfoNodeFactory implements ProcessChain.ProcessNodeFactory {
    final WordOcrTask editor;
    final boolean fastPath;
    final float[] cropPoints;
    final float[] docEdgePoints;
    /**
     * Read only on the fast path; the full chain uses imageUrl instead.
     */
    final String imagePath;
    final String pageName;
    final String label;
    final int rotation;
    final boolean autoCrop;
    final HashMap extraParams;
    final CropContext2 cropParams;
    /**
     * Read only on the non-fast path, where CachedCropNode gets it in place of imagePath.
     */
    final String imageUrl;

    InitPageInfoNodeFactory(
            WordOcrTask editor, boolean fastPath, float[] cropPoints, float[] docEdgePoints,
            String imagePath, String pageName, String label, int rotation, boolean autoCrop,
            HashMap extraParams, CropContext2 cropParams, String imageUrl) {
        this.editor = editor;
        this.fastPath = fastPath;
        this.cropPoints = cropPoints;
        this.docEdgePoints = docEdgePoints;
        this.imagePath = imagePath;
        this.pageName = pageName;
        this.label = label;
        this.rotation = rotation;
        this.autoCrop = autoCrop;
        this.extraParams = extraParams;
        this.cropParams = cropParams;
        this.imageUrl = imageUrl;
    }

    @Override
    public final ProcessChain create(Object args, IProcessNode.NodeContext nodeContext) {
        // The branch fixes the chain's shape: fastPath skips the crop, input, crop-result and
        // algorithm stages entirely.
        if (fastPath) {
            // 只初始化页面信息
            return new PipelineStep<>(ProcessChain.start(
                    new EditParamsNode(editor, "InitPageInfo", cropPoints, docEdgePoints,
                            imagePath, pageName, label, rotation, autoCrop, extraParams, cropParams)
            ));
        } else {
            // 初始化页面信息后串联后续处理节点
            return new PipelineStep<>(ProcessChain.start(
                    new CachedCropNode(editor, "InitPageInfo", imageUrl,
                            cropPoints, docEdgePoints, rotation, pageName, label, autoCrop, extraParams, cropParams))
                    .next(new NamedInputNode<>().setRotation(rotation).build())
                    .next(new CropResultNode(editor, "SetDocEdgePair", docEdgePoints, autoCrop))
                    .next(new CropRectApplyNode())
                    .next(new AlgorithmNode<>().build())
            );
        }
    }
}
