package pluginimpl;

import com.alrivik.main.NezhaPlugins;
import com.uc.nezha.plugin.PluginRegistry;

import plugin.PluginManager;

/** The app's plugin provider: each web view gets the browser's default plugin set. */
public class PluginProviderImpl implements PluginManager.Provider {

    @Override
    public PluginRegistry createPlugins() {
        return NezhaPlugins.createDefaultPlugins();
    }
}
