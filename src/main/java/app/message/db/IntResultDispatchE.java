/*
 * Defers a callback invocation: running the task calls onResult with the int captured at
 * construction.
 */
package app.message.db;

public final class IntResultDispatchE implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final int value;

    public IntResultDispatchE(MessageRepository.Callback2 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
