package media;

import android.text.TextUtils;

import com.alrivik.feature.video.VideoPlayerCore;
import com.ucweb.common.util.network.URLUtil;

/** Facts the video player reads off a video's URL. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Whether the video streams from the cloud drive. */
    public static boolean isCloudVideo(String url) {
        return URLUtil.isCloudDriveUrl(url);
    }

    /**
     * Hands the options of a query string ("name=value&name2=value2") to the player core, one
     * option per pair; a pair without a name is skipped, and nothing happens without a core.
     */
    public static void applyParams(VideoPlayerCore playerCore, String params) {
        if (playerCore == null || TextUtils.isEmpty(params)) {
            return;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (!TextUtils.isEmpty(name)) {
                playerCore.setOption(name, eq >= 0 ? pair.substring(eq + 1) : "");
            }
        }
    }
}
