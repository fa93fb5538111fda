/*
 * Hands a SnapshotRunnable to ThreadManager at lowest priority once the queue idles; returning
 * false removes the handler after one run.
 */
package bookshelf;

import android.os.MessageQueue;
import android.os.Process;

import com.ucweb.common.util.thread.ThreadManager;

public final class SnapshotIdleHandler implements MessageQueue.IdleHandler {
    @Override
    public final boolean queueIdle() {
        ThreadManager.executeWithPriority(new SnapshotRunnable(), null, Process.THREAD_PRIORITY_LOWEST);
        return false;
    }
}
