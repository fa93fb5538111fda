package jsapimethod;

import java.util.regex.Pattern;

/**
 * Checks the CMS list of JS API methods to trace: whether a payload is the one already applied,
 * and whether an item is a JS API method name ("namespace.method", as "aistudio.openSetting").
 */
public final class JsApiMethodMatcher {

    private static final Pattern METHOD = Pattern.compile("[A-Za-z0-9_]+(\\.[A-Za-z0-9_]+)+");

    /** The last payload seen. */
    private static String sLastConfig;

    private JsApiMethodMatcher() {
    }

    /** True when config is the payload seen last time; otherwise remembers it and returns false. */
    public static synchronized boolean isSameConfig(String config) {
        if (config != null && config.equals(sLastConfig)) {
            return true;
        }
        sLastConfig = config;
        return false;
    }

    /** Whether item, without its surrounding blanks, is a dotted JS API method name. */
    public static boolean isValidMethod(String item) {
        return item != null && METHOD.matcher(item.trim()).matches();
    }
}
