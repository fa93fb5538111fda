/*
 * Holds the download root path, read once at class load, and a mutable progress key.
 */
package downloadconfig;

import com.alrivik.config.PathConfig;

public class DownloadPaths {
    public static final String downloadRootPath = PathConfig.getDownloadRootPath();
    public static String progressKey = "update_progress";
}
