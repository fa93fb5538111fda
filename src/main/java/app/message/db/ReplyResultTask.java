/*
 * Runnable that passes a stored int, boxed as Integer, to its MessageRepository.Callback; run
 * assumes the callback is non-null.
 */
package app.message.db;

public final class ReplyResultTask implements Runnable {
    public final MessageRepository.Callback callback;
    public final int result;

    public ReplyResultTask(MessageRepository.Callback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Integer value = result;
        callback.onResult(value);
    }
}
