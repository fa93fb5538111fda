package statkeys;

import app.camera.contract.StatEvent;

/**
 * Statistics events of video downloads.
 */
public final class StatKeys {

    /** A video download task was started (trigger_from: download_board or download_manage). */
    public static final StatEvent VIDEO_DOWNLOAD_START =
            StatEvent.ofBasic("page_video_download", "video_download_start", "video.download.start");

    private StatKeys() {
    }
}
