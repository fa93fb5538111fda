/*
 * Defers the finish step: running it posts a new ExportFinishRunnable for the same owner through
 * ThreadManager.post with first argument 2, instead of finishing directly.
 */
package dordabex;

import com.ucweb.common.util.thread.ThreadManager;

public final class ExportPostRunnable implements Runnable {
    public final ExportConstants owner;

    public ExportPostRunnable(ExportConstants owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ThreadManager.post(2, new ExportFinishRunnable(this.owner));
    }
}
