package bundle;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;

/**
 * Told the mini program bundle found for a preload (null when none was found) and where it came
 * from.
 */
public interface BundleInfoCallback {
    void onBundleInfo(MiniProgramBundleInfo bundle, IUCacheBundleInfoGetter.CacheType type);
}
