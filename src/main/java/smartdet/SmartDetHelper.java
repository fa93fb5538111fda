package smartdet;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Turns the filter manager's saved user states (a Bundle) into the plain string map the result
 * container takes; a missing bundle gives an empty map and null values are left out.
 */
public final class SmartDetHelper {

    private SmartDetHelper() {
    }

    public static HashMap<String, String> fromBundle(Bundle states) {
        HashMap<String, String> map = new HashMap<>();
        if (states == null) {
            return map;
        }
        for (String key : states.keySet()) {
            Object value = states.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }
}
