package asset;

import hostapi.AssetHelper;

/**
 * The host's asset helper under the interface that the other version of the scan host services
 * names. No code asks it for anything yet, so it adds nothing to the interface.
 */
public class AssetHelperImpl implements AssetHelper {
}
