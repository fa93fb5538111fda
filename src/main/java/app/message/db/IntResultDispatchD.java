/*
 * Wraps a callback and an int count; HandleRmbMessageTask posts one of these to report how many
 * messages were saved.
 */
package app.message.db;

public final class IntResultDispatchD implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final int value;

    public IntResultDispatchD(MessageRepository.Callback2 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
