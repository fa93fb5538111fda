/*
 * Adapter that calls onStart on each listener during dispatcher iteration.
 */
package app.lifecycle3;

import weakref.ValueConsumer;

public final class StartDispatch implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((LifeCycleListener) obj).onStart();
    }
}
