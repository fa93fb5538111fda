package app.bandwidth.module;

import app.bandwidth.modulemanager.BandwidthModuleManager;

/**
 * The module of the external resources, registered as "external_module" by BandwidthManager.init().
 */
public class ExternalModule implements BandwidthModuleManager.Module {
}
