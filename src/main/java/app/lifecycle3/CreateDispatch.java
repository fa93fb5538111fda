/*
 * Adapter that calls onCreate on each listener during dispatcher iteration.
 */
package app.lifecycle3;

import weakref.ValueConsumer;

public final class CreateDispatch implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((LifeCycleListener) obj).onCreate();
    }
}
