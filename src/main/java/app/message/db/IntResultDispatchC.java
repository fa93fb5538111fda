/*
 * Packages an int result with its callback so a scheduler can deliver it later by running this
 * object.
 */
package app.message.db;

public final class IntResultDispatchC implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final int value;

    public IntResultDispatchC(MessageRepository.Callback2 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
