package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

/**
 * The step of a page's result chain after the result is applied: it marks that the page's source
 * is done with (its state and time are recorded like any node's) and hands the result on.
 */
public class SourceNode extends IProcessNode<Object, Object, Object> {

    public SourceNode() {
        super("source");
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Object input,
                                @NonNull ResultCallback<Object, Object> callback) {
        callback.onResult(true, context, input);
    }
}
