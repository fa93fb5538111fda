// Stand-in for the mini game SDK's ad manager (minigamesdk), which no public registry serves:
// it would start the ad service of mini games. This stand-in keeps what it was given and serves
// no ads, and it has no web bridge.
package minigamesdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import webbridge.WebBridge;

public final class AdSdkManager {

    private static final AdSdkManager INSTANCE = new AdSdkManager();

    private Application application;
    private final Map<String, String> config = new HashMap<>();
    private Object accountAction;

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the app, the ad config (business, channel and slot ids) and the account hook. */
    public synchronized void init(Application application, Map<String, String> config, Object accountAction) {
        this.application = application;
        this.config.clear();
        if (config != null) {
            this.config.putAll(config);
        }
        this.accountAction = accountAction;
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    /** The bridge into the ad SDK's web container: none without the SDK. */
    public WebBridge getBridge() {
        return null;
    }
}
