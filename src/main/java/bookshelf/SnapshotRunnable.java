/*
 * Runs takeSnapshot on whichever thread ThreadManager gives it.
 */
package bookshelf;

public final class SnapshotRunnable implements Runnable{
    @Override
    public final void run() {
        BookShelfTracer.takeSnapshot();
    }
}
