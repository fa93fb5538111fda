package downloadapi;

import java.util.Map;

import app.download.DownloadTaskInfo;

/**
 * Hears one engine download (DownloadService.init(config, callback)): its state and progress
 * events, the result of a source switch, a rename the engine made, and IP race results; and a
 * suggestion to switch source, which a listener may ignore.
 */
public interface DownloadCallback {

    /** The task's state or progress changed (see the task info). */
    void onDownloadEvent(DownloadConfig config, DownloadTaskInfo taskInfo);

    void onSwitchSourceResult(DownloadConfig config, DownloadTaskInfo taskInfo, boolean success, long errCode,
                              String jsonResult);

    void onAutoRename(long reason, String filename, DownloadConfig config, DownloadTaskInfo taskInfo);

    void onIpRaceCallback(DownloadConfig config, DownloadTaskInfo taskInfo, long reason, String detail,
                          Map<String, String> headers);

    /** The engine suggests another source after the given reason. */
    default void onSuggestSwitchSource(DownloadConfig config, DownloadTaskInfo taskInfo, long reason) {
    }
}
