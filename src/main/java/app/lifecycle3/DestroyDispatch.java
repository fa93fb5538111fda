/*
 * Adapter that calls onDestroy on each listener during dispatcher iteration.
 */
package app.lifecycle3;

import weakref.ValueConsumer;

public final class DestroyDispatch implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((LifeCycleListener) obj).onDestroy();
    }
}
