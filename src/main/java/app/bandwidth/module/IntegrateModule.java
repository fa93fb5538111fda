package app.bandwidth.module;

import app.bandwidth.modulemanager.BandwidthModuleManager;

/**
 * The module of the integrated resources, registered as "integrate_module" by BandwidthManager.init().
 */
public class IntegrateModule implements BandwidthModuleManager.Module {
}
