/*
 * Starts a task and reports whether it is running.
 */
package app.auth;

public interface TaskService {
    boolean isRunning();

    void start();
}
