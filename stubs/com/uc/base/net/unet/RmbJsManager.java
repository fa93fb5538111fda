/*
 * Stand-in for the UNet network SDK's RMB-to-page bridge (com.uc.base.net.unet), which no public
 * registry serves: it keeps the hosts whose pages may use the bridge and the host's provider that
 * finds a page's bridge plugin by window id.
 */
package com.uc.base.net.unet;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class RmbJsManager {
    private static final RmbJsManager sInstance = new RmbJsManager();

    private final Set<String> mAuthorizedHosts = new CopyOnWriteArraySet<>();
    private volatile RmbJsPluginProvider mProvider;

    public static RmbJsManager getInstance() {
        return sInstance;
    }

    public void addAuthorizedHost(String host) {
        if (host != null && !host.trim().isEmpty()) {
            mAuthorizedHosts.add(host.trim().toLowerCase(Locale.ROOT));
        }
    }

    public boolean isAuthorizedHost(String host) {
        return host != null && mAuthorizedHosts.contains(host.toLowerCase(Locale.ROOT));
    }

    public void setRmbJsPluginProvider(RmbJsPluginProvider provider) {
        mProvider = provider;
    }

    /** Asks the provider for the plugin of this window; handler gets null without a provider. */
    public void getRmbJsPluginByWindowId(int windowId, RmbJsHandler.AsyncHandler handler) {
        RmbJsPluginProvider provider = mProvider;
        if (provider != null) {
            provider.getRmbJsPluginByWindowId(windowId, handler);
        } else if (handler != null) {
            handler.onResult(null);
        }
    }

    public interface RmbJsPluginProvider {
        void getRmbJsPluginByWindowId(int windowId, RmbJsHandler.AsyncHandler handler);
    }
}
