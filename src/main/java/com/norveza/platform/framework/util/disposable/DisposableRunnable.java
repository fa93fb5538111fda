package com.norveza.platform.framework.util.disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps a task that a request or a delayed post runs later, and lets the owner drop it first:
 * once cancelled (or disposed), run does nothing and the wrapped task is released. It is handed
 * out as the cancel handle of the work it ends.
 */
public class DisposableRunnable implements Runnable, app.disposable.Cancelable, disposable.Disposable {
    private final AtomicReference<Runnable> target;

    public DisposableRunnable(Runnable runnable) {
        this.target = new AtomicReference<>(runnable);
    }

    @Override
    public void run() {
        Runnable runnable = target.get();
        if (runnable != null) {
            runnable.run();
        }
    }

    public void cancel() {
        target.set(null);
    }

    public void dispose() {
        target.set(null);
    }

    public boolean isDisposed() {
        return target.get() == null;
    }
}
