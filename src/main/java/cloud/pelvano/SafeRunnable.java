/*
 * Runs a wrapped Runnable and swallows any Exception it throws; Errors still pass through.
 */
package cloud.pelvano;

public final class SafeRunnable implements Runnable {
    public final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Exception e) {
            e.toString();
        }
    }
}
