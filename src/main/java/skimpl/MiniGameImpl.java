package skimpl;

import hostapi.MiniGameHelper;

/**
 * The scan module's mini game helper as the host hands it out (HostServices.getMiniGame). The
 * interface asks for nothing yet.
 */
public class MiniGameImpl implements MiniGameHelper {
}
