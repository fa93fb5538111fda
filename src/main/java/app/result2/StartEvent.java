package app.result2;

import weakref.ValueConsumer;

/** Tells a listener that the task starts. */
public final class StartEvent implements ValueConsumer<ProcessListener> {

    @Override
    public void accept(ProcessListener listener) {
        listener.onStart();
    }
}
