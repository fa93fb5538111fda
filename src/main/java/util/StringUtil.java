package util;

/** Number parsing with a default (see {@link StringUtils2}). */
public final class StringUtil {

    private StringUtil() {
    }

    public static int parseInt(String s, int defaultValue) {
        return StringUtils2.parseInt(s, defaultValue);
    }
}
