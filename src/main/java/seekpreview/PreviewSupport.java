package seekpreview;

import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

/**
 * The switch of the seek preview (a frame of the target position shown while seeking). The tree
 * names no remote key for it: it is a local setting (the developer panel turns it on and off),
 * off until set.
 */
public final class PreviewSupport {

    private static final String KEY_SEEK_PREVIEW = "video_seek_preview_enabled";

    private PreviewSupport() {
    }

    public static boolean isSeekPreviewEnabled() {
        return SettingFlags.getBoolean(KEY_SEEK_PREVIEW, false);
    }

    public static void setSeekPreviewEnabled(Boolean enabled) {
        SettingFlags.setBoolean(KEY_SEEK_PREVIEW, enabled != null && enabled);
    }

    /** Whether the seek preview is shown for this video: the switch is on and there is a video. */
    public static boolean isSeekPreviewEnabled(PlayerCallBackData data) {
        return data != null && isSeekPreviewEnabled();
    }
}
