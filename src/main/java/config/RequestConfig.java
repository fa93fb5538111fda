package config;

import java.util.HashMap;
import java.util.Map;

import detect.RectGroup;

/**
 * The extra request settings of a scanned page: named values (such as "request_time", the delay
 * before the page's request is sent) and the source the page came from, with the rect groups its
 * detector found.
 */
public class RequestConfig {

    /** Where the pages of a scan came from, and the rect groups found on them by detect result id. */
    public static class PageSource {
        public final Map<String, RectGroup> rectGroups = new HashMap<>();
        public int type;
        public String value;

        public PageSource() {
        }

        public PageSource(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    private final Map<String, Object> values = new HashMap<>();
    public PageSource pageSource = new PageSource();

    public RequestConfig put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /** The named value as a long; the default when it is missing or not a number. */
    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
