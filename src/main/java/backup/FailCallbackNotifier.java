/*
 * Runnable that calls the callback's onFail when it runs and does nothing if the callback is null,
 * so a failure can be posted to another thread.
 */
package backup;

public final class FailCallbackNotifier implements Runnable {
    public final BookStatParams.Callback callback;

    public FailCallbackNotifier(BookStatParams.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        BookStatParams.Callback callback = this.callback;
        if (callback != null) {
            callback.onFail();
        }
    }
}
