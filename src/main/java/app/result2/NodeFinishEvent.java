package app.result2;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import weakref.ValueConsumer;

/** Tells a listener that the task has ended, whether it went through, and its last node run. */
public final class NodeFinishEvent implements ValueConsumer<ProcessListener> {
    public final boolean success;
    @Nullable
    public final IProcessNode<?, ?, ?> node;

    public NodeFinishEvent(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
        this.success = success;
        this.node = node;
    }

    @Override
    public void accept(ProcessListener listener) {
        listener.onFinish(success, node);
    }
}
