package resrelease;

import preload.VideoPreloadManager;

/**
 * Frees what the video pages leave running once the video controller stops or is destroyed: the
 * preloads the pages asked for are cancelled, since no page is on screen to play them.
 */
public final class ResourceReleaseHelper {

    private ResourceReleaseHelper() {
    }

    public static void release() {
        VideoPreloadManager.getInstance().cancelAll();
    }
}
