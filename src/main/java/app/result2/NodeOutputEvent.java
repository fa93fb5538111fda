package app.result2;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import weakref.ValueConsumer;

/**
 * Tells a listener that a node has given its output. The output is kept with the event; the
 * listener hook takes the node, from which the output can be read.
 */
public final class NodeOutputEvent implements ValueConsumer<ProcessListener> {
    public final IProcessNode<?, ?, ?> node;
    @Nullable
    public final Object output;

    public NodeOutputEvent(IProcessNode<?, ?, ?> node, @Nullable Object output) {
        this.node = node;
        this.output = output;
    }

    @Override
    public void accept(ProcessListener listener) {
        listener.onNodeFinish(node);
    }
}
