/*
 * Static character-class tests used by the Function1 filter classes. Each test compares the char's
 * code against fixed numeric ranges.
 */
package app.http;

public final class CharPredicates {
    /**
     * True for tab and codes 32–47, 59–64, 91–96 and 123–126, so '/' passes but ':', '7' and 'a'
     * do not.
     */
    public static final boolean isTokenChar(char ch) {
        return ch == '\t'
                || 32 <= ch && ch < 48
                || 59 <= ch && ch < 65
                || 91 <= ch && ch < 97
                || 123 <= ch && ch < 127;
    }

    public static final boolean isDigit(char ch) {
        return 48 <= ch && ch < 58;
    }

    /**
     * Below 256 this is exactly the complement of isTokenChar, so every such char passes one test
     * or the other. Chars of 256 and above fail both tests.
     */
    public static final boolean isUnreservedChar(char ch) {
        return (
                (ch >= 0 && ch < 9) ||
                        (10 <= ch && ch < 32) ||
                        (48 <= ch && ch < 58) ||
                        ch == 58 ||
                        (97 <= ch && ch < 123) ||
                        (65 <= ch && ch < 91) ||
                        (127 <= ch && ch < 256)
        );
    }

    /**
     * False for codes 48–73, a range that includes every digit: '5' fails and 'J' (74) passes.
     * Chars of 256 and above also fail.
     */
    public static final boolean isSafeChar(char ch) {
        return (ch >= 0 && ch < 48)
                || (74 <= ch && ch < 256);
    }
}
