/*
 * Runnable that, when run, passes null to the stored reader ResultCallback. A null callback makes
 * run do nothing.
 */
package app.bridge3;

public final class CallbackRunnable implements Runnable {
    public final reader.ReaderService.ResultCallback callback;

    public CallbackRunnable(reader.ReaderService.ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        reader.ReaderService.ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
    }
}
