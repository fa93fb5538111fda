/*
 * Builds the processing chain for one restore run, and its shape depends on whether a doc id was
 * set. With a doc id the chain is a single BubbleShowRunnable step. Without one, five nodes run in
 * order: cache lookup and page info setup, named input, pairing the edge quad with the bitmap,
 * crop application, and the algorithm node. Each node's output type is the next node's input type,
 * so reordering them breaks the chain.
 */
package com.alrivik.feature.study.main.dococr;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.NamedInputNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.ProcessChainWrapper;

import app.ocr.process.CropRectApplyNode;

public final class RestoreWordProcessFactory implements ProcessChain.ProcessNodeFactory {

    public final RestoreWordOcrManager.AsyncCall asyncCall;
    public final String docId;
    public final String docTitle;
    public final float[] pageCorners;
    public final float[] edgePoints;

    public RestoreWordProcessFactory(RestoreWordOcrManager.AsyncCall asyncCall, String docId, String docTitle, float[] pageCorners, float[] edgePoints) {
        this.asyncCall = asyncCall;
        this.docId = docId;
        this.docTitle = docTitle;
        this.pageCorners = pageCorners;
        this.edgePoints = edgePoints;
    }

    @Override
    public ProcessChain create(Object param, IProcessNode.NodeContext nodeContext) {
        String docId = (String) param;
        RestoreWordOcrManager.AsyncCall asyncCall = this.asyncCall;
        // The branch tests the field set in the constructor; a null or empty field takes the full
        // five-node chain.
        if (!TextUtils.isEmpty(this.docId)) {
            return new ProcessChainWrapper<>(ProcessChain.of(new BubbleShowRunnable(asyncCall, "InitPageInfo", this.pageCorners, this.edgePoints, this.docTitle, this.docId)));
        }
        // docTitle goes in as the cache key that InitPageInfoNode reads, and edgePoints feeds both
        // the crop rect set there and the quad built in SetDocEdgePairNode.
        return new ProcessChainWrapper<>(ProcessChain.of(new InitPageInfoNode(asyncCall, "InitPageInfo", this.docTitle, this.pageCorners, this.edgePoints))
                .then(new NamedInputNode<>().build())
                .then(new SetDocEdgePairNode(asyncCall, "SetDocEdgePair", this.edgePoints))
                .then(new CropRectApplyNode())
                .then(new AlgorithmNode<>().build()));
    }
}
