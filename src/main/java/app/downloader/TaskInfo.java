/*
 * Read-only view of a task's url, id, byte counts and speed.
 */
package app.downloader;

public interface TaskInfo {
    String getUrl();

    long getSoFarBytes();

    long getTotalBytes();

    long getId();

    long getSpeed();
}
