/*
 * Binds an int value to a Callback2 so the value reaches the callback only when this Runnable
 * runs.
 */
package app.message.db;

public final class IntResultDispatchF implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final int value;

    public IntResultDispatchF(MessageRepository.Callback2 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
