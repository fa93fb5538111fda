/*
 * Gets the thread and throwable before the previous default handler runs.
 */
package app.monitor2;

public interface UncaughtExceptionListener {
    void onUncaughtException(final Thread p0, final Throwable p1);
}
