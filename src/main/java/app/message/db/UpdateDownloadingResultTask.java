package app.message.db;

/** Posted back after the database work: hands the callback the number of messages whose download status was updated. */
public final class UpdateDownloadingResultTask implements Runnable {
    public final MessageRepository.Callback callback;
    public final int result;

    public UpdateDownloadingResultTask(MessageRepository.Callback callback, int result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // The count is boxed for the untyped onResult.
        Integer value = result;
        callback.onResult(value);
    }
}
