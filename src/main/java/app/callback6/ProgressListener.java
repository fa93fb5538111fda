/*
 * Callback told how much has been received out of totalBytes.
 */
package app.callback6;

public interface ProgressListener {
    void onProgress(long received, long totalBytes);
}
