package ui.discoverynavi;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Statistics of the discovery navigation panel's actions.
 */
final class NavigationActionHelper {

    private NavigationActionHelper() {
    }

    /**
     * Reports how the panel was closed: 1 swipe, 2 back key, 3 a site opened from it, 4 a tap
     * outside it, 5 closed by the app.
     */
    static void reportClose(int closeType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("close_type", String.valueOf(closeType));
        StatAgent.onEvent("allinonenavigation", "aion_close", map);
    }
}
