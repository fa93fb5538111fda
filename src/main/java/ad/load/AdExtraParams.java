/*
 * Collects string key-value pairs in a map that is only created on the first put.
 */
package ad.load;

import java.util.HashMap;
import java.util.Map;

public class AdExtraParams {


    private Map<String, String> params;

    public void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }
}
