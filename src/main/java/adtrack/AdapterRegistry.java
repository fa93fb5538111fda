package adtrack;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The third-party trackers of links, by place ("home_navi" for the home navigation) and link url:
 * whoever places a tracked link registers its tracker here, and the place's stats tell it when the
 * link is shown or clicked.
 */
public final class AdapterRegistry {

    private static final AdapterRegistry INSTANCE = new AdapterRegistry();

    private final Map<String, NaviTracker> trackers = new ConcurrentHashMap<>();

    private AdapterRegistry() {
    }

    public static AdapterRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String scope, String url, NaviTracker tracker) {
        if (TextUtils.isEmpty(url) || tracker == null) {
            return;
        }
        trackers.put(key(scope, url), tracker);
    }

    public void unregister(String scope, String url) {
        if (!TextUtils.isEmpty(url)) {
            trackers.remove(key(scope, url));
        }
    }

    /** The tracker of the link at url in scope; null when none is registered. */
    public NaviTracker getTracker(String scope, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return trackers.get(key(scope, url));
    }

    private static String key(String scope, String url) {
        return (scope == null ? "" : scope) + '\n' + url;
    }
}
