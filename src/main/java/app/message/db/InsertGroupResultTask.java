/*
 * Runnable that boxes a stored int as Integer and passes it to its MessageRepository.Callback;
 * InsertOrUpdateGroupTask posts it only with a non-null callback.
 */
package app.message.db;

public final class InsertGroupResultTask implements Runnable {
    public final MessageRepository.Callback callback;
    public final int result;

    public InsertGroupResultTask(MessageRepository.Callback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        Integer value = result;
        callback.onResult(value);
    }
}
