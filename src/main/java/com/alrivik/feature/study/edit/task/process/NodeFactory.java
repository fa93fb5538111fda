package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes the node of a chain step when the step is reached, from the running input and context.
 *
 * @see ProcessChain#thenChain(NodeFactory)
 */
public interface NodeFactory<Input, Output, Global> {
    @NonNull
    IProcessNode<Input, Output, Global> create(@Nullable Object input, @NonNull IProcessNode.NodeContext<Global> context);
}
