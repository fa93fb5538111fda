/*
 * Callback interface that receives a non-null FileDownloadRecord.State on each state change.
 */
package app.clouddrive.speedtest;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.jetbrains.annotations.NotNull;

public interface DownloadStateListener {
    void onStateChanged(@NotNull FileDownloadRecord.State state);
}
