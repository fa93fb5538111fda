package assethelper;

import hostapi.AssetHelper;

/**
 * The host's asset helper that the scan module gets from its host services. No code asks it for
 * anything yet, so it adds nothing to the interface.
 */
public class AssetHelperImpl implements AssetHelper {
}
