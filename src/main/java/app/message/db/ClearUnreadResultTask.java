/*
 * Runnable that passes a stored int, boxed as Integer, to a MessageRepository.Callback;
 * ClearSessionUnreadTask posts it only with a non-null callback.
 */
package app.message.db;

public final class ClearUnreadResultTask implements Runnable {
    public final MessageRepository.Callback callback;
    public final int result;

    public ClearUnreadResultTask(MessageRepository.Callback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Integer value = result;
        callback.onResult(value);
    }
}
