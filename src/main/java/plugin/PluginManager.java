package plugin;

import com.uc.nezha.plugin.PluginRegistry;

/**
 * Where the web views get their plugin set from. The app installs its provider once the licence
 * is accepted; until then a web view gets an empty set.
 */
public final class PluginManager {

    /** Builds the plugin set of a new web view. */
    public interface Provider {
        PluginRegistry createPlugins();
    }

    private static volatile Provider sProvider;

    private PluginManager() {
    }

    public static void setProvider(Provider provider) {
        sProvider = provider;
    }

    /** A fresh plugin set for a new web view, from the installed provider. */
    public static PluginRegistry createPlugins() {
        Provider provider = sProvider;
        return provider != null ? provider.createPlugins() : new PluginRegistry();
    }
}
