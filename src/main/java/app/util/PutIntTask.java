/*
 * Runnable that stores its int in ListenerHub's value map under the hub's current key, then calls
 * notifyChange with code 2.
 */
package app.util;

public final class PutIntTask implements Runnable {

    public final int value;

    public PutIntTask(final int value) {
        this.value = value;
    }

    @Override
    public final void run() {
        final Integer boxedValue = this.value;
        ListenerHub.getValueMap().put(ListenerHub.INSTANCE.getCurrentKey(), boxedValue);
        ListenerHub.notifyChange(ListenerHub.INSTANCE, 2);
    }
}
