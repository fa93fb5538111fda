package skimpl;

import hostapi.StatHelper;

/**
 * The scan module's statistics helper as the host hands it out (HostServices.getStat). The
 * interface asks for nothing yet; pages report their statistics through their own trackers.
 */
public class StatImpl implements StatHelper {
}
