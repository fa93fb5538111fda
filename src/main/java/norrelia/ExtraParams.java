/*
 * Collects string key-value pairs, creating the HashMap on the first putParam; a repeated key
 * replaces its earlier value.
 */
package norrelia;

import java.util.HashMap;
import java.util.Map;

public class ExtraParams {

    private Map<String, String> params;

    public void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }
}
