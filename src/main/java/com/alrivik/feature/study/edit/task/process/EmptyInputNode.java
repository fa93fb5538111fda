package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

/**
 * The first node of a chain that works on the chain's own input: it hands the input on as it is.
 */
public class EmptyInputNode<Input> extends IProcessNode<Input, Input, Object> {

    public EmptyInputNode() {
        this("empty_input");
    }

    public EmptyInputNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Object> context, Input input,
                                @NonNull ResultCallback<Input, Object> callback) {
        callback.onResult(true, context, input);
    }
}
