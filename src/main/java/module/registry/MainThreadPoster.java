/*
 * Registry module that accepts a Runnable and reports through its boolean result.
 */
package module.registry;

public interface MainThreadPoster extends Module {
    boolean post(Runnable runnable);
}
