package lz0;

import java.util.Locale;

/** The texts the converted-video list shows for a video's size. */
public final class TimeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private TimeFormatter() {
    }

    /**
     * {@code bytes} as a size text with one decimal above bytes, such as "512B", "1.5MB";
     * "0B" for zero or less.
     */
    public static String formatDuration(long bytes) {
        if (bytes <= 0) {
            return "0B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit == 0) {
            return bytes + UNITS[0];
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }
}
