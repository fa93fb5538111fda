package app.bandwidth.service;

import service.Service;

/**
 * The service of the downloads the bandwidth manager lets go, registered in registry.ServiceRegistry by BandwidthManager.init().
 */
public interface DownloadService extends Service {
}
