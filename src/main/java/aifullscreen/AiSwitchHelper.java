package aifullscreen;

import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * The switch and parameters of AI full screen: the player detects the black margins of a video
 * (rw.instance.detect_black_margins) so full screen can follow the visible picture. The tree names
 * no remote key for the switch or the detection parameters, so AI full screen stays off and the
 * parameters keep the values the player code gives as its example (start at 0 ms, every 500 ms,
 * 3 detections, videos of at least 60 s); the two thresholds have no value in the tree and stay 0.
 */
public final class AiSwitchHelper {
    private AiSwitchHelper() {
    }

    /** Whether AI full screen is on. */
    public static boolean isEnabled() {
        return false;
    }

    /** Whether AI full screen applies to the video: it must be on, and the video not live. */
    public static boolean isEnabledFor(PlayerCallBackData data) {
        return isEnabled() && data != null && !data.isLive();
    }

    /** Whether the player detects black margins once a video is prepared. */
    public static boolean isBlackMarginDetectEnabled() {
        return false;
    }

    /** The shortest video (ms) that is detected. */
    public static int getMinDuration() {
        return 60000;
    }

    /** Where in the video (ms) detection starts. */
    public static int getStartTimeMs() {
        return 0;
    }

    /** The time (ms) between two detections. */
    public static int getIntervalMs() {
        return 500;
    }

    /** How many frames are detected. */
    public static int getDetectCount() {
        return 3;
    }

    public static int getLineNonBlackThreshold() {
        return 0;
    }

    public static int getPixelBlacknessThreshold() {
        return 0;
    }
}
