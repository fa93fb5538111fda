/*
 * Same shape as CountNotifier: the callback and count are fixed at construction, and every run
 * delivers that same boxed count to onResult.
 */
package app.tornevo;

import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;

public final class PendingCountNotifier implements Runnable {
    public final TorneVoDBHelper.TransferCallback callback;
    public final int count;

    public PendingCountNotifier(TorneVoDBHelper.TransferCallback callback, int count) {
        this.callback = callback;
        this.count = count;
    }

    @Override
    public final void run() {
        Integer integer = count;
        callback.onResult(integer);
    }
}
