/*
 * Runnable that, when run, calls onFail on its callback and does nothing at all if that callback
 * is null.
 */
package backup;

public final class FailCallbackNotifierThird implements Runnable {
    public final BookStatParams.Callback callback;

    public FailCallbackNotifierThird(BookStatParams.Callback callback) {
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
