/*
 * Holds a Callback2 and an int, and passes that int to the callback each time the task is run.
 */
package app.message.db;

public final class IntResultDispatchB implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final int value;

    public IntResultDispatchB(MessageRepository.Callback2 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
