/*
 * Callback with two integer hooks, one for progress updates and one for a count value.
 */
package app.service.api;

public interface CountCallback {
    void onProgress(int count);
    void onCount(int value);
}
