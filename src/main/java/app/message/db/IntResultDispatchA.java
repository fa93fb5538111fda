/*
 * Delivers a stored int to a Callback2 when run, so a worker can hand a numeric result on as a
 * Runnable.
 */
package app.message.db;

public final class IntResultDispatchA implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final int value;

    public IntResultDispatchA(MessageRepository.Callback2 callback, int value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
