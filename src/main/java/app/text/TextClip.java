package app.text;

/** Shortens display text to a number of characters. */
public final class TextClip {

    private TextClip() {
    }

    /**
     * The first {@code maxChars} characters of {@code text}, counting a surrogate pair as one
     * character so that no pair is cut in half; text that is short enough comes back as it is.
     */
    public static String clip(String text, int maxChars) {
        if (text == null || maxChars < 0) {
            return text;
        }
        if (text.codePointCount(0, text.length()) <= maxChars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, maxChars));
    }
}
