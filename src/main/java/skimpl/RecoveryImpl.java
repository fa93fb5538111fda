package skimpl;

import hostapi.RecoveryHelper;

/**
 * The scan module's recovery helper as the host hands it out (HostServices.getRecovery). The
 * interface asks for nothing yet.
 */
public class RecoveryImpl implements RecoveryHelper {
}
