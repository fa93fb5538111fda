package aion;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

/**
 * A cached aion bundle: the offline resources of a Flutter business (named "aion" plus the
 * business name without underscores), handed to the page as aion_params.
 */
public class AionBundleInfo extends UCacheBundleInfo {

    /** The bundle type is set here, so every instance reports "aion". */
    public AionBundleInfo() {
        setBundleType("aion");
    }
}
