/*
 * Deprecated task posting; postAfter, taking an explicit delay in milliseconds, is the one method
 * not deprecated.
 */
package app.service.api;

@Deprecated
public interface LegacyRunnableService {
    @Deprecated
    void postDelayed(Runnable task);
    @Deprecated
    void post(Runnable task);

    void postAfter(Runnable task, long delayMillis);
}
