package urlparams;

import java.util.Map;

/** Reads the switches among the page options of a search window (see {@link ReaderUrlParams}). */
public final class ReaderUrlParamsHelper {

    /** The option that opens a page in reader mode. */
    static final String READER_MODE = "READER_MODE";

    private ReaderUrlParamsHelper() {
    }

    public static boolean getBoolean(Map<String, String> params, String key, boolean defaultValue) {
        return ReaderUrlParams.getBooleanParam(params, key, defaultValue);
    }

    /** Whether the options ask for reader mode; off when they say nothing. */
    public static boolean isReaderMode(Map<String, String> params) {
        return ReaderUrlParams.getBooleanParam(params, READER_MODE, false);
    }
}
