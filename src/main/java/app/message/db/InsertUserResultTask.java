/*
 * Runnable that passes a stored int, boxed as Integer, to its MessageRepository.Callback;
 * InsertOrUpdateUserTask posts it only with a non-null callback.
 */
package app.message.db;

public final class InsertUserResultTask implements Runnable {
    public final MessageRepository.Callback callback;
    public final int result;

    public InsertUserResultTask(MessageRepository.Callback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Integer value = result;
        callback.onResult(value);
    }
}
