package bundle;

import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;

/**
 * Told the result of loading or querying a mini program bundle: the bundle (null when none was
 * found) and where it came from.
 */
public interface MiniProgramBundleCallback {
    void onBundleResult(MiniProgramBundleInfo bundle, IUCacheBundleInfoGetter.CacheType type);
}
