/*
 * Callback for a changed download task, with an accompanying message.
 */
package m3u8.callback;

import task.DownloadTask;

public interface ModelChangeListener {
    public void onModelChanged(DownloadTask modelChanged, String message);
}
