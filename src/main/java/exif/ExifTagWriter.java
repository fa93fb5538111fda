package exif;

import java.io.File;

/**
 * Whether a captured picture's turn is written as its EXIF orientation (rather than turning the
 * pixels), and the writing itself. The tree names no remote key for the switch, so it stays at its
 * default (off) until set.
 */
public final class ExifTagWriter {

    private static volatile boolean enabled = false;

    private ExifTagWriter() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Writes {@code degrees} (any multiple of 90) as the EXIF orientation of {@code file}. */
    public static void write(File file, int degrees) {
        ExifHelper.writeOrientation(file, degrees);
    }
}
