package media;

import android.text.TextUtils;

/**
 * The text checks and number parsing that the media, office and reader code run on metadata
 * values: empty and equal checks, lenient number parsing, and reading-progress texts such as
 * "12.5%".
 */
public final class MediaMetadataParser {

    private MediaMetadataParser() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Same as {@link #isEmpty}. */
    public static boolean isEmptyValue(CharSequence s) {
        return isEmpty(s);
    }

    /** Whether the two texts are equal; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Same as {@link #isEqual}. */
    public static boolean matches(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /** Same as {@link #isEqual}. */
    public static boolean checkPair(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * Whether a request's tag line is left unset: true when {@code tagLine} is empty, in which
     * case the request is reported with an empty tag line.
     */
    public static boolean isTagLineEnabled(String tagLine) {
        return isEmpty(tagLine);
    }

    /** The int in {@code s} (surrounding blanks allowed); {@code defValue} when there is none. */
    public static int parseInt(String s, int defValue) {
        if (isEmpty(s)) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The percentage of a progress text such as "12.5%" or "12.5"; NaN when it is none. */
    private static double progressValue(String progress) {
        if (isEmpty(progress)) {
            return Double.NaN;
        }
        String s = progress.trim();
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Whether {@code progress} is a progress of zero ("0%", "0.0%", "0"). */
    public static boolean isZeroProgress(String progress) {
        return progressValue(progress) == 0d;
    }

    /** Whether {@code progress} is a progress from 0 to 100 percent. */
    public static boolean isValidProgress(String progress) {
        double value = progressValue(progress);
        return !Double.isNaN(value) && value >= 0d && value <= 100d;
    }
}
