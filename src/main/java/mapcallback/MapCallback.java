/*
 * Declares a callback that receives a result as a map from string keys to values.
 */
package mapcallback;

import java.util.Map;

public interface MapCallback {
    void onData(Map<String, Object> map);
}
