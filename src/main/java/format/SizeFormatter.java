package format;

/**
 * A file size as the file lists show it (e.g. "1.5MB"), in the text of
 * {@link app.format.FileSizeFormatter}.
 */
public final class SizeFormatter {

    private SizeFormatter() {
    }

    public static String formatSize(long bytes) {
        return app.format.FileSizeFormatter.formatSize(bytes);
    }

    public static String format(long bytes) {
        return formatSize(bytes);
    }
}
