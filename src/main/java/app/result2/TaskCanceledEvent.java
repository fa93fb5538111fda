package app.result2;

import weakref.ValueConsumer;

/** Tells a listener that the task was cancelled before any node ran. */
public final class TaskCanceledEvent implements ValueConsumer<ProcessListener> {

    @Override
    public void accept(ProcessListener listener) {
        listener.onCancel(null);
    }
}
