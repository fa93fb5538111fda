package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

/**
 * A chain handed back by a factory step as the sub-chain to run; like {@link PipelineStep}, it
 * takes over the steps of the chain it wraps.
 */
public class ProcessChainWrapper<Input, Output, Global> extends PipelineStep<Input, Output, Global> {

    public ProcessChainWrapper(@NonNull ProcessChain<?, ?, ?> chain) {
        super(chain);
    }
}
