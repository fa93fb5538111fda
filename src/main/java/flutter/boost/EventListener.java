/*
 * Callback contract receiving an event name together with its argument map.
 */
package flutter.boost;

import java.util.Map;

public interface EventListener {
    void onEvent(String name, Map<String, Object> arguments);
}
