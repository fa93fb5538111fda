package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

/**
 * A finished chain, handed out as one step of a larger pipeline: it takes over the steps of the
 * chain it wraps, and more steps can still be added after them.
 */
public class PipelineStep<Input, Output, Global> extends ProcessChain<Input, Output, Global> {

    public PipelineStep(@NonNull ProcessChain<?, ?, ?> chain) {
        super(chain);
    }
}
