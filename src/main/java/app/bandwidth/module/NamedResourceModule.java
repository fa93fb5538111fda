package app.bandwidth.module;

import app.bandwidth.modulemanager.BandwidthModuleManager;

/**
 * A resource module known by the name it is made with (BandwidthManager.init() registers
 * "TTSResourceModule" as "tts_resource_module").
 */
public class NamedResourceModule implements BandwidthModuleManager.Module {

    private final String name;

    public NamedResourceModule(String name) {
        this.name = name;
    }
}
