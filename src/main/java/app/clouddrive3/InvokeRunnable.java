/*
 * Runnable adapter that calls a Kotlin no-argument function when run, and does nothing if the
 * function is null.
 */
package app.clouddrive3;

import kotlin.jvm.functions.Function0;

public final class InvokeRunnable implements Runnable {

    public final Function0 action;

    public InvokeRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Function0 fun = action;
        if (fun != null) {
            fun.invoke();
        }
    }
}
