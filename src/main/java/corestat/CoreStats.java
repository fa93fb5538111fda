package corestat;

import com.alrivik.webcore.StatConfigImpl;
import com.alrivik.webcore.WebCoreManager;

/**
 * Sets up the web core's stats when the core starts initializing: the manager gets its stat
 * tracker (sending through StatConfigImpl) unless one was configured already, so the load
 * events that follow have a tracker to go to.
 */
public final class CoreStats {
    private CoreStats() {
    }

    public static void init() {
        WebCoreManager manager = WebCoreManager.getInstance();
        if (manager.getStatTracker() == null) {
            manager.withStatConfig(new StatConfigImpl());
        }
    }
}
