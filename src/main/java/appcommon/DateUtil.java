package appcommon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats times for use in file names. */
public final class DateUtil {

    private static final String PATTERN = "yyyyMMdd_HHmmss";

    private DateUtil() {
    }

    /** The time in the default time zone as yyyyMMdd_HHmmss. */
    public static String format(long timeMillis) {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }
}
