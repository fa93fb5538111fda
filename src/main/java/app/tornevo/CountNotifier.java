/*
 * Runnable that captures a TransferCallback and an int at construction and passes the boxed count
 * to onResult each time it runs, so the count can be delivered later or on another thread.
 */
package app.tornevo;

import com.alrivik.feature.clouddrive.tornevo.db.TorneVoDBHelper;

/**
 * lambda 实现，Runnable
 */
public final class CountNotifier implements Runnable {
    public final TorneVoDBHelper.TransferCallback callback;
    public final int count;

    public CountNotifier(TorneVoDBHelper.TransferCallback callback, int count) {
        this.callback = callback;
        this.count = count;
    }

    @Override
    public final void run() {
        Integer integer = count;
        callback.onResult(integer);
    }
}
