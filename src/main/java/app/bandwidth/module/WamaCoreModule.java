package app.bandwidth.module;

import app.bandwidth.modulemanager.BandwidthModuleManager;

/**
 * The module of the wama core, registered as "wama_core_module" by BandwidthManager.init().
 */
public class WamaCoreModule implements BandwidthModuleManager.Module {
}
