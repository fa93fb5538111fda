package stat;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the string parameters of one novel stat event, in a chain or one by one; null values
 * are left out. {@link #build()} hands out the collected map itself.
 */
public class ParamsBuilder {

    private final HashMap<String, String> params = new HashMap<>();

    public ParamsBuilder put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public ParamsBuilder put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public ParamsBuilder put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public ParamsBuilder putAll(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> build() {
        return params;
    }
}
