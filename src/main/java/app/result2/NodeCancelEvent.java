package app.result2;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import weakref.ValueConsumer;

/** Tells a listener that the task was cancelled at a node. */
public final class NodeCancelEvent implements ValueConsumer<ProcessListener> {
    @Nullable
    public final IProcessNode<?, ?, ?> node;

    public NodeCancelEvent(@Nullable IProcessNode<?, ?, ?> node) {
        this.node = node;
    }

    @Override
    public void accept(ProcessListener listener) {
        listener.onCancel(node);
    }
}
