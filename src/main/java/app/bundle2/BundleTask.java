/*
 * Declares a startable task that exposes an id, a path, a title and any error.
 */
package app.bundle2;

public interface BundleTask {

    int getId();

    void start();

    Throwable getError();

    String getPath();

    String getTitle();
}
