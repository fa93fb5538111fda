/*
 * Bundles the four skconfig providers. Each provider is created once when a ScankDependencies is
 * constructed, and each getter returns that same object on every call. SK creates one of these per
 * construction and installs it in ScankHolder.
 */
package com.bririlin.scank;

import com.bririlin.scank.config.DefaultSKConfigProvider;

import skconfig.AbilityProviderImpl;
import skconfig.SKAbilityProvider;
import skconfig.SKConfigProvider;
import skconfig.SKExportProvider;
import skconfig.SKStatProvider;
import skconfig.SKStatProviderImpl;

public class ScankDependencies {
    private final SKAbilityProvider abilityProvider = new AbilityProviderImpl();
    /**
     * DefaultSKConfigProvider keeps its configs in static fields, so even separate
     * ScankDependencies instances return identical config objects through it.
     */
    private final SKConfigProvider configProvider = new DefaultSKConfigProvider();

    private final SKExportProvider exportProvider = new SKExportProvider();
    private final SKStatProvider statProvider = new SKStatProviderImpl();

    public SKConfigProvider getConfigProvider() {
        return configProvider;
    }

    public SKExportProvider getExportProvider() {
        return exportProvider;
    }

    public SKStatProvider getStatProvider(){
        return statProvider;
    }
    public SKAbilityProvider getAbilityProvider(){
        return abilityProvider;
    }
}
