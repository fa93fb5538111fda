package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;

import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

import edit.smartdet.ContextInitNode;
import edit.smartdet.FixedDetectNode;
import edit.smartdet.SmartDetResult;

/**
 * The detection before the local correction: the source image is loaded, then the corners are
 * detected when the page is cut automatically ({@link CyleRioObserverHelper#createEdgeDetectProcess},
 * with the point-list detection when the smart correct model is ready), else the page's own crop
 * points are used. Either way a correction context is left for the correction result node.
 */
public class AssetBatchRunnable implements ProcessChain.ProcessNodeFactory {

    private final boolean autoCut;
    private final boolean smartCorrectModel;
    @NonNull
    private final IProcessNode.NodeContext<PaperEditor> nodeContext;

    public AssetBatchRunnable(boolean autoCut, boolean smartCorrectModel, @NonNull IProcessNode.NodeContext<PaperEditor> nodeContext) {
        this.autoCut = autoCut;
        this.smartCorrectModel = smartCorrectModel;
        this.nodeContext = nodeContext;
    }

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        ProcessChain chain = ProcessChain.start(new NamedInputNode<>());
        if (autoCut) {
            return chain.thenMerge(CyleRioObserverHelper.createEdgeDetectProcess(smartCorrectModel, nodeContext, null, context))
                    .then(new ContextInitNode("correct_ctx"));
        }
        FilterModel perspective = nodeContext.globalData.getInfo().getPerspective();
        return chain.then(new FixedDetectNode<>(new SmartDetResult(SmartDetMode.FOUR_POINTS,
                perspective == null ? null : perspective.getCropPoints())));
    }
}
