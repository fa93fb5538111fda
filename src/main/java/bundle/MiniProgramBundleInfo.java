package bundle;

import com.uc.ucache.bundlemanager.UCacheBundleInfo;

/**
 * The UCache bundle of one mini program. Its name carries the "miniprogram" prefix under which
 * {@link MiniProgramBundleHandler} is registered.
 */
public class MiniProgramBundleInfo extends UCacheBundleInfo {

    /** The size and version of a bundle's download. */
    public static class DownloadInfo {
        public final long size;
        public final String version;

        DownloadInfo(long size, String version) {
            this.size = size;
            this.version = version;
        }
    }

    /** The download's size and version, as the bundle record holds them now. */
    public DownloadInfo getDownloadInfo() {
        return new DownloadInfo(getSize(), getVersion());
    }
}
