package app.bandwidth.module;

import app.bandwidth.modulemanager.BandwidthModuleManager;

/**
 * The module of the wama resources, registered as "wama_resource_module" by BandwidthManager.init().
 */
public class WamaResourceModule implements BandwidthModuleManager.Module {
}
