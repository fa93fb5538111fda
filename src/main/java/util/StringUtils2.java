package util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Null-safe string checks, comparisons and number parsing with defaults. */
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

    /** Splits the text at each occurrence of the separator (plain text, no regex); null for null. */
    public static String[] split(String text, String separator) {
        if (text == null) {
            return null;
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
}
