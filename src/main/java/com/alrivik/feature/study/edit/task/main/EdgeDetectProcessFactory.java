/*
 * Builds the processing chain for one edge-detection step, choosing its nodes from the process
 * tag, the edge hints and the camera configuration. A model pipeline is built only when the tag is
 * non-empty, no hints are given and CameraConfig enables edge detection. Otherwise the chain holds
 * a single ResultPairNode tagged not_model with cached output. Every branch wraps its chain in a
 * PipelineStep.
 */
package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.EditFilterHelper;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.camera.CameraConfig;
import app.result2.EdgeDetectNode;
import app.result2.PointsNormalizeNode;
import edit.smartdet.SmartDetNode;

public final class EdgeDetectProcessFactory implements ProcessChain.ProcessNodeFactory {
    public final String processTag;
    /**
     * When non-null, the model branches are skipped even if a tag is present.
     */
    public final float[] edgeHints;

    public EdgeDetectProcessFactory(String processTag, float[] edgeHints) {
        this.processTag = processTag;
        this.edgeHints = edgeHints;
    }

    @Override
    public final ProcessChain create(Object unused, IProcessNode.NodeContext context) {
        String modelName = processTag;
        if (!TextUtils.isEmpty(modelName) && edgeHints == null && CameraConfig.isEdgeDetectEnabled()) {
            // A multi-detect model runs SmartDetNode with fallback on failure enabled and feeds it
            // into PointsNormalizeNode, whose output is cached. Any other model runs a single
            // EdgeDetectNode that requires the model and caches its output.
            if (EditFilterHelper.isMultiDetect(modelName)) {
                return new PipelineStep<>(ProcessChain
                        .begin(new SmartDetNode<>("edgdet")
                        .setModelName(modelName)
                        .setFallbackOnFailure(true))
                        .next(new PointsNormalizeNode<>("smart_to_doc_edge")
                                .setEnableCacheOutput(true)));
            } else {
                return new PipelineStep<>(ProcessChain
                        .begin(new EdgeDetectNode<>()
                        .setRequireModel(true)
                        .setModelName(processTag)
                        .setEnableCacheOutput(true)));
            }
        } else {
            return new PipelineStep<>(ProcessChain
                    .begin(new ResultPairNode("not_model")
                    .setEnableCacheOutput(true)));
        }
    }
}
