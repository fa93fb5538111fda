package formatutil;

/**
 * Play lengths as the video lists show them (mm:ss, or hh:mm:ss from an hour up), in the
 * clouddrive video format.
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    /** The length in milliseconds as text; an unknown (null) length gives "". */
    public static String format(Long durationMillis) {
        if (durationMillis == null) {
            return "";
        }
        return com.bririlin.kmp.kmp_clouddrive.video.util.DurationFormatter.INSTANCE.formatDuration(durationMillis);
    }

    /** The length in seconds as text (mm:ss, or hh:mm:ss from an hour up). */
    public static String formatDuration(int seconds) {
        return com.bririlin.kmp.kmp_clouddrive.video.util.DurationFormatter.INSTANCE
                .formatDuration(Math.max(0, seconds) * 1000L);
    }
}
