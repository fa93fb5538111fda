package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import org.jetbrains.annotations.NotNull;

import algorithm.AlgorithmResult;

/**
 * The one node of the restore chain for a page whose document is known already (docId): the page
 * info gets the detect and crop rects and the document's id and title, and is handed on as it is,
 * with no crop or algorithm step.
 */
public class BubbleShowRunnable extends IProcessNode<String, Object, Object> {

    final float[] pageCorners;
    final float[] edgePoints;
    final String docTitle;
    final String docId;

    BubbleShowRunnable(RestoreWordOcrManager.AsyncCall asyncCall, String name, float[] pageCorners, float[] edgePoints,
                       String docTitle, String docId) {
        super(name);
        this.pageCorners = pageCorners;
        this.edgePoints = edgePoints;
        this.docTitle = docTitle;
        this.docId = docId;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Object> nodeContext, String input, @NonNull @NotNull ResultCallback<Object, Object> callback) {
        // globalData must be an AlgorithmResult, as in InitPageInfoNode.
        BaseImageInfo pageInfo = (AlgorithmResult) nodeContext.globalData;
        pageInfo.setDetectRect(this.pageCorners);
        pageInfo.setCropRect(this.edgePoints);
        ((AlgorithmResult) nodeContext.globalData).putParam("doc_id", this.docId);
        ((AlgorithmResult) nodeContext.globalData).putParam("doc_title", this.docTitle);
        callback.onResult(true, nodeContext, nodeContext.globalData);
    }
}
