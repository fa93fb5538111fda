package app.result2;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import weakref.ValueConsumer;

/** Tells a listener that a node of the task starts. */
public final class NodeStartEvent implements ValueConsumer<ProcessListener> {
    public final IProcessNode<?, ?, ?> node;

    public NodeStartEvent(IProcessNode<?, ?, ?> node) {
        this.node = node;
    }

    @Override
    public void accept(ProcessListener listener) {
        listener.onNodeStart(node);
    }
}
