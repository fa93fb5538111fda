/*
 * Drains UlogManager's queued tasks once init posts it to the UI thread.
 */
package ulog;

public final class PendingTaskRunner implements Runnable{
    @Override
    public final void run() {
        UlogManager.runPendingTasks();
    }
}
