package app.bandwidth.service;

import service.Service;

/**
 * The service of the threads the bandwidth tasks run on, registered in registry.ServiceRegistry by BandwidthManager.init().
 */
public interface ThreadService extends Service {
}
