/*
 * Contract for something that can be started and later stopped.
 */
package app.platform;

public interface LifecycleController {
    void start();

    void stop();
}
