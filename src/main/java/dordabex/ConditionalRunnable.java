/*
 * Runs the wrapped Runnable only when the flag given at construction is true; otherwise run does
 * nothing.
 */
package dordabex;

public final class ConditionalRunnable implements Runnable {
    public final boolean flag;
    public final Runnable runnable;

    public ConditionalRunnable(boolean flag, Runnable runnable) {
        this.flag = flag;
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.flag) {
            this.runnable.run();
        }
    }
}
