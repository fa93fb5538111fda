package filetransfer;

import switchsource.SwitchSourceResult;

/**
 * The session side that a download backend reports its events to (the download session). The
 * backends hand their task events and source switch results to it.
 */
public interface BackupStats {

    /** The backend finished switching the record's download source, with the race's result. */
    void onSwitchSourceCallback(AiFullscreenDetectedResult event, SwitchSourceResult result);
}
