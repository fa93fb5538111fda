package host;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

/**
 * The cloud drive API host of the current environment, for requests that build their URL from a
 * path (the PC message tasks).
 */
public final class AddMorePageData {

    private AddMorePageData() {
    }

    /** The API host (scheme and authority, no trailing slash) of the cloud drive environment. */
    public static String getHost() {
        return CloudDriveHelper.getEnv().apiHost;
    }
}
