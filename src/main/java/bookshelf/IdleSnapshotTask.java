/*
 * Adds SnapshotIdleHandler to the queue of the thread running it, the UI thread.
 */
package bookshelf;

import android.os.Looper;

public final class IdleSnapshotTask implements Runnable {
    @Override
    public final void run() {
        Looper.myQueue().addIdleHandler(new SnapshotIdleHandler());
    }
}
