package app.common.emoji;

/**
 * Finds emoji in text.
 */
public final class EmojiUtils {

    private EmojiUtils() {
    }

    /** Whether the text holds at least one emoji character. */
    public static boolean containsEmoji(CharSequence text) {
        if (text == null) {
            return false;
        }
        String s = text.toString();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // pictographs, emoticons, transport, symbols
                || (cp >= 0x2600 && cp <= 0x27BF) // miscellaneous symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF) // arrows and stars
                || (cp >= 0x2300 && cp <= 0x23FF) // technical symbols (watch, hourglass)
                || cp == 0x200D || cp == 0xFE0F   // joiner, emoji presentation
                || (cp >= 0x1F1E6 && cp <= 0x1F1FF); // flags
    }
}
