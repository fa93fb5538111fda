package util;

/** Null-safe text checks of the widget helpers (see {@link StringUtils2}). */
public final class MediaMetadataParser {

    private MediaMetadataParser() {
    }

    public static boolean isEmpty(CharSequence s) {
        return StringUtils2.isEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils2.equalsIgnoreCase(a, b);
    }
}
