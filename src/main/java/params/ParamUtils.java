package params;

/** Small helpers for parameter arrays. */
public final class ParamUtils {

    private ParamUtils() {
    }

    /** The values joined by ", " for a log line; "null" for a null array. */
    public static String join(String[] values) {
        if (values == null) {
            return "null";
        }
        return String.join(", ", values);
    }
}
