package util;

import java.util.Locale;

/** Texts of file sizes. */
public final class FileNameResolver {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileNameResolver() {
    }

    /** The size in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.5KB"; whole bytes stay whole. */
    public static String formatFileSize(long bytes) {
        if (bytes < 0) {
            bytes = 0;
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
        String text = String.format(Locale.ROOT, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + UNITS[unit];
    }
}
