/*
 * Adapter that calls onPause on each listener during dispatcher iteration.
 */
package app.lifecycle3;

import weakref.ValueConsumer;

public final class PauseDispatch implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((LifeCycleListener) obj).onPause();
    }
}
