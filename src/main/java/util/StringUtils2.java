package util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Null-safe string checks, comparisons, joins and number parsing with defaults, plus the simple URL
 * and phone-number shape checks the features share.
 */
public final class StringUtils2 {

    private StringUtils2() {
    }

    /** Null and "" count as empty. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** A string is valid when it holds at least one character that is not whitespace. */
    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** Two strings are equal when both are null or both hold the same characters. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    /** Compares two values by their text, so that an enum constant equals its name. */
    public static boolean isEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.toString().equals(b.toString());
    }

    /** Compares the characters of two texts of any CharSequence type. */
    public static boolean equalsText(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * Whether the text matches the pattern, ignoring case. The pattern is a regular expression;
     * one that does not compile is compared as plain text.
     */
    public static boolean isMatch(String text, String pattern) {
        if (text == null || isEmpty(pattern)) {
            return false;
        }
        try {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text).matches();
        } catch (PatternSyntaxException e) {
            return text.equalsIgnoreCase(pattern);
        }
    }

    /** Splits the text at each occurrence of the separator (plain text, no regex); null for null, no parts for "". */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
        }
        if (text.isEmpty()) {
            return new String[0];
        }
        if (isEmpty(separator)) {
            return new String[]{text};
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String s, long defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String s, double defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // emptiness

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    /** Null, "" and whitespace only count as blank. */
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** "" for null, else the text itself. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The text without leading and trailing whitespace; null stays null. */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    // equality under the names the callers use (both null, or the same characters)

    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    public static boolean isSame(String a, String b) {
        return equals(a, b);
    }

    public static boolean isSameText(String a, String b) {
        return equals(a, b);
    }

    public static boolean isSameValue(String a, String b) {
        return equals(a, b);
    }

    public static boolean isEqualString(String a, String b) {
        return equals(a, b);
    }

    public static boolean equalsStr(String a, String b) {
        return equals(a, b);
    }

    public static boolean equalsTo(String a, String b) {
        return equals(a, b);
    }

    public static boolean textEquals(CharSequence a, CharSequence b) {
        return equalsText(a, b);
    }

    /** Whether the text equals the given value (a page name, an API name ...). */
    public static boolean matches(CharSequence a, CharSequence b) {
        return equalsText(a, b);
    }

    public static boolean isSameBid(String a, String b) {
        return equals(a, b);
    }

    public static boolean isSamePackage(String a, String b) {
        return equals(a, b);
    }

    /** File extensions compare without regard to case. */
    public static boolean isSameExtension(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Two keywords are the same when they are equal after trimming. */
    public static boolean isSameKeyword(String a, String b) {
        return equals(trim(a), trim(b));
    }

    /** Two URLs are the same when they are equal, a trailing "/" aside. */
    public static boolean isSameUrl(String a, String b) {
        return equals(stripSlash(a), stripSlash(b));
    }

    public static boolean isUrlEqual(String a, String b) {
        return isSameUrl(a, b);
    }

    private static String stripSlash(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        return u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** Whether the whole text matches the regular expression; false for a pattern that does not compile. */
    public static boolean matchesRegex(String text, String regex) {
        if (text == null || regex == null) {
            return false;
        }
        try {
            return Pattern.matches(regex, text);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    // joining and cutting

    /** The parts one after the other; null parts are skipped. */
    public static String concat(CharSequence... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (CharSequence part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /** Same as {@link #concat}: callers pass the separators among the parts. */
    public static String merge(CharSequence... parts) {
        return concat(parts);
    }

    /** The parts' texts one after the other (callers pass the separators); null parts are skipped. */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /** Like {@link #split}, but null for a null or empty text. */
    public static String[] splitOrNull(String text, String separator) {
        return isEmpty(text) ? null : split(text, separator);
    }

    /**
     * The text cut to at most maxBytes bytes of UTF-8, never inside a character; the text itself
     * when it fits.
     */
    public static String truncateByBytes(String text, int maxBytes) {
        if (text == null || maxBytes < 0) {
            return text;
        }
        if (text.getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
            return text;
        }
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /**
     * Shortens a text longer than maxChars characters: it keeps the head and the last tailChars
     * characters, with "..." between them when withEllipsis is set, so that the result has maxChars
     * characters (plus the ellipsis). Null stays null.
     */
    public static String ellipsize(String text, int maxChars, int tailChars, boolean withEllipsis) {
        if (text == null || maxChars <= 0 || text.length() <= maxChars) {
            return text;
        }
        int tail = Math.max(0, Math.min(tailChars, maxChars));
        int head = maxChars - tail;
        String mark = withEllipsis ? "..." : "";
        return text.substring(0, head) + mark + text.substring(text.length() - tail);
    }

    /** Same as {@link #ellipsize}: a title shortened to maxChars with its tail kept. */
    public static String formatTitle(String text, int maxChars, int tailChars, boolean withEllipsis) {
        return ellipsize(text, maxChars, tailChars, withEllipsis);
    }

    // numbers

    public static int parseIntOrDefault(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }

    public static long parseLongOrDefault(String s, long defaultValue) {
        return parseLong(s, defaultValue);
    }

    public static long parseNumber(String s, long defaultValue) {
        return parseLong(s, defaultValue);
    }

    /** "true"/"1" and "false"/"0" (any case); anything else gives the default. */
    public static boolean parseBoolOrDefault(String s, boolean defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        String v = s.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }

    /** A number as it is, else the value's text parsed as an int, else the default. */
    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : parseInt(value.toString(), defaultValue);
    }

    /**
     * Compares two dotted version names part by part as numbers ("10.2" is newer than "9.8"): a
     * negative number, zero or a positive number as a is older than, the same as or newer than b. A
     * part that is not a number counts as 0, a missing part as 0.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? parseLong(pa[i], 0) : 0;
            long vb = i < pb.length ? parseLong(pb[i], 0) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    // shapes

    /** An http or https address. */
    public static boolean isNetworkUrl(String s) {
        if (s == null) {
            return false;
        }
        String v = s.trim().toLowerCase(Locale.ROOT);
        return v.startsWith("http://") || v.startsWith("https://");
    }

    public static boolean isUrl(String s) {
        return isNetworkUrl(s);
    }

    public static boolean isValidUrl(String s) {
        return isNetworkUrl(s);
    }

    public static boolean isWebUrl(String s) {
        return isNetworkUrl(s);
    }

    /** Whether the text holds %XX escapes that a URL decode would turn into characters. */
    public static boolean needsDecode(String s) {
        return s != null && Pattern.compile("%[0-9a-fA-F]{2}").matcher(s).find();
    }

    /** A mainland mobile number: 11 digits starting with 1 (spaces and dashes are ignored). */
    public static boolean isPhoneNumber(String s) {
        if (s == null) {
            return false;
        }
        return s.replace(" ", "").replace("-", "").matches("1\\d{10}");
    }

    public static boolean isValidPhone(String s) {
        return isPhoneNumber(s);
    }

    public static boolean isValidPhoneNumber(String s) {
        return isPhoneNumber(s);
    }

    /** A non-empty path of a file or folder that exists. */
    public static boolean isValidPath(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /**
     * The text with its whitespace runs (non-breaking spaces and line breaks included) made into one
     * space and its ends trimmed; null stays null.
     */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        return text.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    /** Same as {@link #normalize}. */
    public static String normalizeText(String text) {
        return normalize(text);
    }

    /** An item is folded when it sits under a parent, that is when its parent key is not empty. */
    public static boolean isFolded(String parentKey) {
        return isNotEmpty(parentKey);
    }

    /** A share or invite code: one or more letters, digits, "_" or "-". */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("[A-Za-z0-9_-]+");
    }

    /** A model id that can be used: not blank. */
    public static boolean isValidModel(String modelId) {
        return isNotBlank(modelId);
    }

    /** Whether the text holds control characters or the replacement character of a bad decode. */
    public static boolean hasAbnormalChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\ufffd') {
                return true;
            }
        }
        return false;
    }

    /** Whether the text holds characters that {@link #cleanup} removes (see {@link #hasAbnormalChars}). */
    public static boolean needsCleanup(String text) {
        return hasAbnormalChars(text);
    }

    /** The text without its control characters and replacement characters; null stays null. */
    public static String cleanup(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == 0x7f || c == '\ufffd') {
                continue;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    private static final String[] VIDEO_EXTENSIONS = {
            ".mp4", ".m3u8", ".mov", ".mkv", ".webm", ".flv", ".avi", ".3gp", ".ts", ".m4v", ".wmv", ".rmvb"
    };

    /** A URL or path of a video file, told by its extension (the query and fragment aside). */
    public static boolean isVideoUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        path = path.toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTENSIONS) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** A URL a player can open: a network, file or content address, or a local path. */
    public static boolean isPlayableUrl(String url) {
        if (isBlank(url)) {
            return false;
        }
        String v = url.trim().toLowerCase(Locale.ROOT);
        return isNetworkUrl(v) || v.startsWith("file://") || v.startsWith("content://") || v.startsWith("/");
    }

    /** A stored filter type as a number (a Number or its text); the given type when it is not one. */
    public static int parseFilterType(Object value, int defaultType) {
        return toInt(value, defaultType);
    }
}
