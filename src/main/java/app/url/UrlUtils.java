package app.url;

import com.MelvaLor.Apollo.MediaPlayer;

/**
 * Video cache hooks of the storage cleaner.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The cleaner has deleted the video cache folders (the engine's ".apolloCache" among them):
     * the engine is asked to prune every cached entry (expired after 0 seconds), so that it no
     * longer serves data from the deleted files.
     */
    public static void onVideoCacheCleared() {
        MediaPlayer.setGlobalOption("rw.global.prune_cache_expired", "0");
    }
}
