package downloadapi;

import java.util.Map;

import app.download.DownloadTaskInfo;
import switchsource.DownloadStatusInfo;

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

    /** The download runs below the low-speed limit (speed in bytes per second). */
    void onLowSpeed(long speed, DownloadConfig config, DownloadTaskInfo taskInfo);

    /** The engine switched to another source: which one, at what position, with what status. */
    void onVideoInfo(DownloadStatusInfo result);

    /** The engine suggests another source after the given reason. */
    default void onSuggestSwitchSource(DownloadConfig config, DownloadTaskInfo taskInfo, long reason) {
    }
}
