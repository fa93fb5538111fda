package media;

import com.ucweb.common.util.network.URLUtil;

/** Facts the video player reads off a video's URL. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Whether the video streams from the cloud drive. */
    public static boolean isCloudVideo(String url) {
        return URLUtil.isCloudDriveUrl(url);
    }
}
