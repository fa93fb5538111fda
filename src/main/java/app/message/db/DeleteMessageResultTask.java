/*
 * Runnable that delivers a stored int, boxed as Integer, to its MessageRepository.Callback;
 * DeleteMessageTask builds it only when a callback exists.
 */
package app.message.db;

public final class DeleteMessageResultTask implements Runnable {
    public final MessageRepository.Callback callback;
    public final int result;

    public DeleteMessageResultTask(MessageRepository.Callback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Integer value = result;
        callback.onResult(value);
    }
}
