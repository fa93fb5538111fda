/*
 * Carries a fixed boolean to a Callback2 so the result can be delivered later as a Runnable, as
 * InsertSelfSessionTask does after its database work.
 */
package app.message.db;

public final class BooleanCallbackTask implements Runnable {
    public final MessageRepository.Callback2 callback;
    public final boolean value;

    public BooleanCallbackTask(MessageRepository.Callback2 callback, boolean value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void run() {
        callback.onResult(value);
    }
}
