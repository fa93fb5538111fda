/*
 * Records a mapping from the document name to the path held in the shared algorithm result, then
 * reports success with no output. The Boolean input is ignored, so the step runs the same after
 * any earlier result.
 */
package com.alrivik.feature.study.main.dococr;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.CachedPathResolver;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

import algorithm.AlgorithmResult;

/**
 * 保存 doc id -》 path 的映射
 */
public class SaveDocNameNode extends IProcessNode<Boolean, Boolean, Object> {

    final String docName;

    /**
     * The asyncCall argument is not kept.
     */
    SaveDocNameNode(RestoreWordOcrManager.AsyncCall asyncCall, String name, String docName) {
        super(name);
        this.docName = docName;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Object> nodeContext, Boolean aBoolean, @NonNull @NotNull ResultCallback<Boolean, Object> callback) {
        // The path is read when this node runs, so it holds whatever earlier nodes stored; a
        // non-AlgorithmResult globalData throws here.
        AlgorithmResult result = (AlgorithmResult) nodeContext.globalData;
        CachedPathResolver.getInstance().addMapping(docName, result.getPath());
        callback.onResult(true, nodeContext, null);
    }
}
