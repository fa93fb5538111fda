/*
 * Builds a new pipeline step on every call, wrapping a one-node chain whose ResultPassNode is
 * tagged "not_model" with cache output enabled; both create arguments are ignored.
 */
package com.alrivik.feature.study.main.ai;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PipelineStep;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

public final class CacheOutputNodeFactory implements ProcessChain.ProcessNodeFactory {
    @Override
    public final ProcessChain create(Object obj, IProcessNode.NodeContext nodeContext) {
        return new PipelineStep<>(ProcessChain.of(new ResultPassNode("not_model").setEnableCacheOutput(true)));
    }
}
